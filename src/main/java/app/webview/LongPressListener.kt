package app.webview

import android.view.View
import android.webkit.WebView
import com.evvotec.webview.MainActivity

/** A long press over an image downloads that image; other long presses are left to the WebView. */
class LongPressListener(private val activity: MainActivity) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val webView = view as WebView
        val hit = webView.hitTestResult
        if (hit.type != WebView.HitTestResult.IMAGE_TYPE && hit.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) return false
        val url = hit.extra ?: return false
        activity.requestDownloadPermission(url, webView.settings.userAgentString, null, null)
        return true
    }
}
