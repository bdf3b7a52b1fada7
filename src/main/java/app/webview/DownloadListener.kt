package app.webview

import com.evvotec.webview.MainActivity

/** The WebView's download listener: each download goes through the activity. */
class DownloadListener(private val activity: MainActivity) : android.webkit.DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        activity.requestDownloadPermission(url, userAgent, contentDisposition, mimetype)
    }
}
