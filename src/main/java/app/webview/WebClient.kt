package app.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evvotec.webview.MainActivity

/**
 * The pop-up window's client: its first navigation opens outside or loads in the main WebView,
 * then the pop-up is destroyed.
 */
class WebClient(private val activity: MainActivity, private val popup: WebView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!activity.shouldOpenExternally(request.url)) activity.binding.webView.loadUrl(request.url.toString())
        popup.destroy()
        return true
    }
}
