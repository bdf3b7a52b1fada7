/*
 * Verifies the download path and the update check. WebView downloads are queued on DownloadManager
 * with the page's cookie, user agent and a Download-folder name taken from Content-Disposition.
 * Invalid URLs are refused with a toast, on API 28 the storage permission gates the request, and
 * long presses download only images. Update tests serve version.json from a local HTTP server and
 * reroute the update host to it through a process-wide URL stream handler. They then read the
 * dialog shown once the main looper idles.
 */
package com.evvotec.webview

import android.Manifest
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import app.webview.UpdateCheckTask
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val activity = Launcher.launch()
    private val webView = activity.binding.webView
    /**
     * The shadow records enqueued requests so tests can count and inspect them.
     */
    private val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
    /**
     * A server is started for each check, and the last one is stopped after each test.
     */
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    @Test
    fun downloadIsEnqueuedWithTheSessionOrRefusedWhenInvalid() {
        // The cookie stored for the download's URL must reappear as a Cookie header on the queued
        // request.
        CookieManager.getInstance().setCookie("https://site.example/f", "session=1")
        shadowOf(webView).downloadListener.onDownloadStart("https://site.example/f", "Agent", "attachment; filename=\"r.pdf\"", "application/pdf", 10)
        val request = shadowOf(downloads.getRequest(0))
        assertTrue(request.requestHeaders.any { it.first == "Cookie" && it.second == "session=1" })
        assertTrue(request.requestHeaders.any { it.first == "User-Agent" && it.second == "Agent" })
        // The file name r.pdf comes from the filename in Content-Disposition, placed under the
        // Download directory.
        assertTrue(request.destination.toString().endsWith("/Download/r.pdf"))
        assertEquals(activity.getString(R.string.toast_download_started), ShadowToast.getTextOfLatestToast())
        // A malformed URL shows the invalid-URL toast and queues nothing, so the count stays at 1.
        shadowOf(webView).downloadListener.onDownloadStart("not a url", "Agent", null, null, 0)
        assertEquals(activity.getString(R.string.error_invalid_url), ShadowToast.getTextOfLatestToast())
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun onAndroid9TheStoragePermissionIsAskedAndOnlyAGrantDownloads() {
        val sdk = Build.VERSION.SDK_INT
        // Forcing SDK_INT to P selects the WRITE_EXTERNAL_STORAGE request. The finally block
        // restores it for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            // One activity for each answer: a real request ends before the next is asked.
            for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
                val asking = Launcher.launch()
                shadowOf(asking.binding.webView).downloadListener.onDownloadStart("https://site.example/f.zip", null, null, null, 0)
                // Nothing is queued while the permission answer is pending.
                assertEquals(0, downloads.requestCount)
                val asked = shadowOf(asking).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
                // Replaying the result with the asked request code decides the outcome: the denial
                // queues nothing and the grant queues one, so the total is 1.
                asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
            }
            assertEquals(1, downloads.requestCount)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun longPressDownloadsImagesOnly() {
        val listener = shadowOf(webView).onLongClickListener
        // The shadow's hit test stands in for a real touch on an image.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://site.example/a.png"))
        assertTrue(listener.onLongClick(webView))
        assertEquals("https://site.example/a.png", shadowOf(downloads.getRequest(0)).uri.toString())
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null))
        // An unknown hit type returns false, leaving the press to the WebView and queuing no
        // second request.
        assertFalse(listener.onLongClick(webView))
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun newerVersionOffersItsApkAndLaterOnlyWhileOptional() {
        // The installed versionCode is 1 here, since version_code 1 below shows no dialog, so 2 is
        // newer. The absent min_version_code leaves the update optional.
        val optional = check(200, """{"version_code":2,"apk_url":"https://site.example/app.apk","notes":"Fixes"}""")!!
        assertEquals("Fixes", shadowOf(optional).message)
        assertTrue(shadowOf(optional).isCancelable)
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs any main-looper work the click posted before the download queue is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://site.example/app.apk", shadowOf(downloads.getRequest(0)).uri.toString())
        // min_version_code 2 exceeds the installed 1, so installed >= min fails. The update is
        // required: the dialog is not cancelable and has no Later button.
        val required = check(200, """{"version_code":2,"min_version_code":2,"apk_url":"https://site.example/app.apk"}""")!!
        assertFalse(shadowOf(required).isCancelable)
        assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun noDialogForTheSameVersionAFailureABlankApkOrBadJson() {
        // Each case gets its own served response. A null dialog means the check ended without
        // showing anything and without throwing.
        assertNull(check(200, """{"version_code":1,"apk_url":"https://site.example/app.apk"}"""))
        assertNull(check(404, """{"version_code":2,"apk_url":"https://site.example/app.apk"}"""))
        assertNull(check(200, """{"version_code":2,"apk_url":" "}"""))
        assertNull(check(200, """{"version_code":"""))
    }

    /** Serves version.json on 127.0.0.1, runs the update check, and gives the dialog it showed. */
    private fun check(status: Int, body: String): android.app.AlertDialog? {
        server?.stop(0)
        // Port 0 lets the OS choose a free port, which is read back into UpdateHost.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/apk/app/version.json") { exchange ->
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        UpdateHost.port = server!!.address.port
        // Only this thread is let through, so update checks that launched activities start on
        // other threads fail with IOException.
        UpdateHost.tester = Thread.currentThread()
        // reset clears earlier dialogs, so a null latest dialog means this check showed none.
        ShadowAlertDialog.reset()
        // run is called on the test thread, so the fetch completes here. Idling the main looper
        // then runs whatever the task posted, such as the dialog.
        UpdateCheckTask(activity, 1).run()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Points the update URL's host at the local server, for the test's own thread alone: the update
     * checks that launches start on other threads get no connection.
     */
    private object UpdateHost {
        /**
         * Volatile because the handler reads these on whichever thread opens a connection.
         */
        @Volatile var port = 0
        @Volatile var tester: Thread? = null

        init {
            // A JVM accepts setURLStreamHandlerFactory only once, so it sits in an object
            // initialized on first use. Returning null for non-https protocols keeps their default
            // handlers.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(url: URL): URLConnection {
                        if (url.host != "files.updates.example" || Thread.currentThread() !== tester) throw IOException("no network in tests")
                        return URL("http", "127.0.0.1", port, url.file).openConnection()
                    }
                }
            }
        }
    }
}
