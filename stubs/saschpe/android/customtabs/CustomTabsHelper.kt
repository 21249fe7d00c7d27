// Stand-in for the saschpe custom-tabs helper: opens a link in a browser that serves custom tabs,
// or through the fallback when there is none.
package saschpe.android.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsHelper {
    companion object {
        private const val EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE"
        private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

        fun addKeepAliveExtra(context: Context, intent: Intent) {
            intent.putExtra(EXTRA_KEEP_ALIVE, Intent().setClassName(context.packageName, "saschpe.android.customtabs.KeepAliveService"))
        }

        fun openCustomTab(context: Context, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: WebViewFallback?) {
            val packageName = getPackageNameToUse(context)
            if (packageName == null) {
                fallback?.openUri(context, uri)
            } else {
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(context, uri)
            }
        }

        private fun getPackageNameToUse(context: Context): String? {
            val pm = context.packageManager
            return pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), 0)
                .map { it.activityInfo.packageName }
                .firstOrNull { pm.resolveService(Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(it), 0) != null }
        }
    }
}
