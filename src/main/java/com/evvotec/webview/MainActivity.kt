/*
 * Hosts one full-screen WebView that loads a list of origin pages in turn at startup, then shows
 * the content box once the last one, or a page on another host, finishes. onCreate sets up the
 * WebView, its cookies and its listeners, then either restores the saved WebView state or loads
 * the stored origin index. The helper objects get this activity and call back into its public
 * methods. Downloads on older Android versions wait for a storage permission, with pendingArgs
 * holding the request until the result comes in. The splash is hidden on a page finish, on an
 * error or after a fixed delay, whichever comes first.
 */
package com.evvotec.webview

import app.result.SynchronizedLazy
import app.webview.AllowedHostsLoader
import app.webview.BackHandler
import app.webview.ChromeClient
import app.webview.ClickListener
import app.webview.DownloadListener
import app.webview.LongPressListener
import app.webview.MainWebViewClient
import app.webview.SavedStateVmProvider
import app.webview.UpdateCheckTask
import app.webview.UrlUtils
import com.evvotec.webview.databinding.ActivityBinding
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import android.Manifest
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Toast

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityBinding

    @Suppress("UNCHECKED_CAST")
    val pages by lazy { AllowedHostsLoader.INSTANCE.invoke() as List<String> }
    @JvmField val prefs = SynchronizedLazy(SavedStateVmProvider(this, 0))
    /**
     * Position in pages of the origin being loaded; handlePageFinished moves it forward.
     */
    var pageIndex = 0

    @JvmField var lastBackPressTime = 0L
    /**
     * Holds url, ua, cd and mime between requestDownloadPermission and the permission result. It
     * is reset to null after every result, granted or not.
     */
    var pendingArgs: Array<String?>? = null

    @JvmField var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Returned as the chooser result when the result is OK but has no data that can be parsed.
     */
    var cameraImageUri: Uri? = null

    val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val grants = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        // A null parse result of an OK result falls back to the camera Uri, so a capture with no
        // returned data still reports the photo; a cancelled chooser passes null.
        filePathCallback?.onReceiveValue(grants ?: cameraImageUri?.takeIf { result.resultCode == RESULT_OK }?.let { arrayOf(it) })
        // Cleared after each answer so that onDestroy does not answer the same request a second
        // time.
        filePathCallback = null
    }

    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            val d = pendingArgs ?: return@registerForActivityResult
            // The destructuring order matches arrayOf(url, ua, cd, mime) in
            // requestDownloadPermission. A null url skips the download.
            val (url, ua, cd, mime) = d
            if (url != null) startDownload(url, ua, cd, mime)
        }
        pendingArgs = null
    }

    val webViewClient = MainWebViewClient(this)
    val chromeClient = ChromeClient(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()

        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.versionText.text = "v1.0.0"
        // Hides the splash after 8000 ms even if no page has finished or failed; hideSplash
        // returns early if the splash is already gone.
        Handler(Looper.getMainLooper()).postDelayed({ hideSplash(animate = true) }, 8000)

        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.white))
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.blue600))

        val saved = (prefs.getValue() as SharedPreferences).getInt("origin_index", 0)
        // Clamps a stale saved index, so a saved 5 with three pages gives 2. With an empty list,
        // coerceAtLeast(0) keeps the range at 0..0, so coerceIn does not throw.
        pageIndex = saved.coerceIn(0, (pages.size - 1).coerceAtLeast(0))

        with(binding.webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            loadWithOverviewMode = true
            useWideViewPort = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = false
            allowContentAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            textZoom = 100
            // The suffix is appended to the default agent string rather than replacing it.
            userAgentString = userAgentString + " WebPortalApp/1.0.0"
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)

        binding.webView.webViewClient = webViewClient
        binding.webView.webChromeClient = chromeClient
        binding.webView.setDownloadListener(DownloadListener(this))
        binding.webView.setOnLongClickListener(LongPressListener(this))
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false

        binding.backButton.setOnClickListener(ClickListener(this))

        binding.swipeRefresh.setOnRefreshListener { binding.webView.reload() }
        // Pull-to-refresh is on only while the page is scrolled to the top, so a downward swipe in
        // mid-page scrolls instead of reloading.
        binding.webView.viewTreeObserver.addOnScrollChangedListener {
            binding.swipeRefresh.isEnabled = binding.webView.scrollY == 0
        }

        onBackPressedDispatcher.addCallback(this, BackHandler(this))

        // After recreation, the splash is dropped without animation and the WebView history is
        // restored instead of starting the origin sequence again.
        if (savedInstanceState != null) {
            hideSplash(animate = false)
            binding.webView.restoreState(savedInstanceState)
        } else {
            // getOrElse gives a default address when pages is empty.
            binding.webView.loadUrl(pages.getOrElse(pageIndex) { "https://webportal.example" })
        }

        if ("https://files.cdn.example/apk/webportal/version.json".isNotBlank()) Thread(UpdateCheckTask(this, 1)).start()
    }

    override fun onDestroy() {
        // Answers any open file chooser with null before the WebView is destroyed.
        filePathCallback?.onReceiveValue(null); filePathCallback = null
        binding.webView.destroy()
        super.onDestroy()
    }

    /**
     * flush writes in-memory cookies to persistent storage while the activity is in the
     * background.
     */
    override fun onPause() { super.onPause(); binding.webView.onPause(); CookieManager.getInstance().flush() }
    override fun onResume() { super.onResume(); binding.webView.onResume() }
    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState); binding.webView.saveState(outState) }

    fun handlePageFinished(url: String) {
        binding.swipeRefresh.isRefreshing = false
        // Move on to the next origin while one is left; otherwise show the content box
        if (UrlUtils.hostOf(url) == UrlUtils.hostOf(pages.getOrElse(pageIndex) { "" }) && pageIndex < pages.size - 1) {
            pageIndex++; binding.webView.loadUrl(pages[pageIndex])
        } else { binding.loadingBar.visibility = View.GONE; hideSplash(animate = false); binding.contentBox.visibility = View.VISIBLE }
    }

    fun showError(url: String) {
        binding.swipeRefresh.isRefreshing = false
        binding.loadingBar.visibility = View.GONE
        hideSplash(animate = false)
        // The overlay stays visible until refresh hides it.
        binding.overlay.visibility = View.VISIBLE
    }

    fun refresh(refreshing: Boolean) {
        binding.overlay.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = refreshing
        binding.webView.reload()
    }

    fun shouldOpenExternally(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase().orEmpty()
        // Listed schemes stay in the WebView, except http(s) links to listed hosts; other schemes go to an external app
        if (scheme in UrlUtils.schemes) {
            // Non-http schemes in UrlUtils.schemes always stay in the WebView.
            if (scheme != "http" && scheme != "https") return false
            val host = uri.host?.lowercase().orEmpty()
            // A listed entry matches that exact host or any host ending in a dot plus the entry. A
            // host that only ends in the entry's text, without the dot, does not match and stays
            // in the WebView.
            if (UrlUtils.externalHosts.none { host == it || host.endsWith(".$it") }) return false
        }
        // Returns true even when no app can handle the link, after showing a toast. Only a link
        // that stays in the WebView returns false.
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (_: ActivityNotFoundException) {
            showToast(getString(R.string.error_open_link)); true
        }
    }

    fun startDownload(url: String, ua: String?, cd: String?, mime: String?) {
        // Bad URLs are rejected before DownloadManager is touched. Any exception later in the
        // method gets the same invalid-URL toast.
        if (!URLUtil.isValidUrl(url)) { showToast(getString(R.string.error_invalid_url)); return }
        try {
            val filename = URLUtil.guessFileName(url, cd, mime)
            DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mime)
                // Passes the WebView's cookies for this URL, and the given user agent, so the
                // download request goes out with the same session.
                CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
                ua?.let { addRequestHeader("User-Agent", it) }
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The file name comes from URLUtil.guessFileName, using url, cd and mime.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
            }.let { (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(it) }
            showToast(getString(R.string.toast_download_started))
        } catch (_: Exception) {
            showToast(getString(R.string.error_invalid_url))
        }
    }

    fun requestDownloadPermission(url: String, ua: String?, cd: String?, mime: String?) {
        // WRITE_EXTERNAL_STORAGE is requested only on API 28 and lower, and only if it is not yet
        // granted. Otherwise the download starts at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // Only one pending download is kept; a second request before the result replaces the
            // first.
            pendingArgs = arrayOf(url, ua, cd, mime)
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else startDownload(url, ua, cd, mime)
    }

    fun hideSplash(animate: Boolean) {
        val box = binding.splashBox
        // The early return makes repeat calls from the timer, page finish and error paths do
        // nothing.
        if (box.visibility != View.VISIBLE) return
        if (!animate) { box.visibility = View.GONE; return }
        box.animate().alpha(0f).setDuration(350).withEndAction {
            box.visibility = View.GONE
            // Resets alpha to full after fading, so the view is not left transparent if it is made
            // visible again.
            box.alpha = 1f
        }.start()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val ZERO = 0
    }
}
