/*
 * Tests the main WebView client and the refresh paths. It covers which links stay inside and which
 * leave through a view intent, and the error toast when no app can open a link. It also covers
 * pull-to-refresh only at the top, the refresh run of UpdateCheckTask, the progress bar's handoff
 * from the spinner, and that only main-frame errors bring up the error overlay.
 */
package com.evvotec.webview

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.webview.UpdateCheckTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class PageTest {
    private val activity = Launcher.launch()
    private val binding = activity.binding
    private val webView = binding.webView
    private val client = shadowOf(webView).webViewClient

    @Test
    fun linksToListedHostsStayAndOthersOpenOutside() {
        // Both the request and string overloads are checked. A host that merely ends with a listed
        // name stays inside, while a subdomain of a listed host and a tel: link leave.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://site.example/x")))
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://xwa.me/"))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://wa.me/1")))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://sub.t.me/x"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"))
        // nextStartedActivity pops the most recent intent first, so the expected order is the
        // reverse of the calls.
        for (url in listOf("tel:123", "https://sub.t.me/x", "https://wa.me/1")) {
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
    }

    @Test
    fun linkNoAppHandlesShowsErrorAndStaysOut() {
        // checkActivities makes unresolvable intents throw, as on a device with no app for the
        // scheme. The client still returns true, so the WebView does not load it.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("nosuchscheme:x")))
        assertEquals(activity.getString(R.string.error_open_link), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pullAtTheTopReloadsUntilScrolledDown() {
        pull()
        assertEquals(1, shadowOf(webView).reloadInvocations)
        assertTrue(binding.swipeRefresh.isRefreshing)
        // A finished page ends the refresh spinner.
        client.onPageFinished(webView, "https://site.example")
        assertFalse(binding.swipeRefresh.isRefreshing)
        webView.scrollTo(0, 300)
        // The observer's dispatch is called by reflection so the activity's scroll listener sees
        // the 300-pixel offset and disables swipeRefresh.
        ReflectionHelpers.callInstanceMethod<Unit>(webView.viewTreeObserver, "dispatchOnScrollChanged")
        assertFalse(binding.swipeRefresh.isEnabled)
        pull()
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun refreshTaskHidesOverlayAndReloadsWithSpinner() {
        binding.overlay.visibility = View.VISIBLE
        // Run directly on the test thread; kind 0 takes the reload path.
        UpdateCheckTask(activity, 0).run()
        assertEquals(View.GONE, binding.overlay.visibility)
        assertTrue(binding.swipeRefresh.isRefreshing)
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun progressBarShowsOnlyOnceTheSpinnerIsGone() {
        val chrome = shadowOf(webView).webChromeClient
        // Progress is ignored while the loading spinner still shows. After the first finished
        // page, 40 shows the bar at 40 and 100 hides it.
        chrome.onProgressChanged(webView, 40)
        assertEquals(View.GONE, binding.progressBar.visibility)
        client.onPageFinished(webView, "https://site.example")
        chrome.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals(40, binding.progressBar.progress)
        chrome.onProgressChanged(webView, 100)
        assertEquals(View.GONE, binding.progressBar.visibility)
    }

    @Test
    fun onlyMainFrameErrorsShowTheErrorScreen() {
        client.onReceivedError(webView, request("https://site.example/a.png", mainFrame = false), null)
        // A sub-resource error and the int-code overload both leave the splash up and the overlay
        // hidden. Only a main-frame request error swaps the splash for the overlay.
        client.onReceivedError(webView, -2, "failed", "https://site.example")
        assertEquals(View.GONE, binding.overlay.visibility)
        assertEquals(View.VISIBLE, binding.splashBox.visibility)
        client.onReceivedError(webView, request("https://site.example"), null)
        assertEquals(View.VISIBLE, binding.overlay.visibility)
        assertEquals(View.GONE, binding.splashBox.visibility)
        assertEquals(View.GONE, binding.loadingBar.visibility)
    }

    private fun pull() {
        val time = SystemClock.uptimeMillis()
        binding.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // A down at y 10, then a move to y 600 50 ms later, drags 590 pixels, which is enough for
        // SwipeRefreshLayout to refresh while its child is at the top.
        binding.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10f, 600f, 0))
    }
}
