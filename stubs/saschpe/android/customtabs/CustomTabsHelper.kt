// Stand-in for the saschpe custom-tabs helper: opens a link in an app that views it, or through the
// fallback when there is none.
package saschpe.android.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsHelper {
    companion object {
        /** There is no keep-alive service here: the intent is left as it is. */
        fun addKeepAliveExtra(context: Context, intent: Intent) {
        }

        fun openCustomTab(context: Context, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: WebViewFallback?) {
            // Any viewing app counts here, but the library requires a browser with Custom Tabs.
            if (Intent(customTabsIntent.intent).setData(uri).resolveActivity(context.packageManager) == null) {
                fallback?.openUri(context, uri)
            } else {
                customTabsIntent.launchUrl(context, uri)
            }
        }
    }
}
