// Stand-in for the saschpe custom-tabs fallback: shows the link in its WebView activity.
package saschpe.android.customtabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView

class WebViewFallback {
    fun openUri(context: Context, uri: Uri) {
        val intent = Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, uri.toString())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "extra.url"
    }
}
