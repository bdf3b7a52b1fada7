/*
 * Checks under Robolectric how MainActivity handles back. With no history, the first press only
 * shows a toast and the second finishes. WebView history is walked back by both the overlay button
 * and system back. A full-screen view is closed before anything else. A fragment back stack is
 * popped before a press reaches the activity's own handling.
 */
package com.evvotec.webview

import android.view.View
import android.webkit.WebChromeClient
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class BackTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a freshly launched
     * activity.
     */
    private val activity = Launcher.launch()
    private val binding = activity.binding
    private val webView = shadowOf(binding.webView)

    @Test
    fun withoutHistoryTheSecondPressFinishes() {
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withHistoryTheOverlayButtonGoesBackAndHidesTheOverlay() {
        // The shadow's flag stands in for real history, so goBack calls are counted rather than
        // performed.
        webView.setCanGoBack(true)
        binding.overlay.visibility = View.VISIBLE
        binding.backButton.performClick()
        assertEquals(1, webView.goBackInvocations)
        assertEquals(View.GONE, binding.overlay.visibility)
        activity.onBackPressed()
        assertEquals(2, webView.goBackInvocations)
    }

    @Test
    fun fullScreenViewIsClosedFirstAndAlone() {
        webView.setCanGoBack(true)
        var hidden = 0
        // The full-screen view is shown while history exists, which proves back closes it instead
        // of navigating. Its callback counts the hides.
        webView.webChromeClient.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { hidden++ })
        activity.onBackPressed()
        assertNull(activity.customView)
        assertEquals(1, hidden)
        assertEquals(0, webView.goBackInvocations)
    }

    @Test
    fun fragmentBackStackPopsTheTopRecordThenHandsOnToTheDispatcher() {
        val fragments = FragmentManager(activity.onBackPressedDispatcher)
        val top = BackStackRecord()
        fragments.mBackStack.addAll(listOf(BackStackRecord(), top))
        fragments.updateOnBackPressedCallbackEnabled()
        fragments.mOnBackPressedCallback.handleOnBackPressed()
        assertEquals(1, fragments.mBackStack.size)
        assertFalse(top in fragments.mBackStack)
        // With the stack empty, the callback is disabled, so handleOnBackPressed passes the press
        // to the dispatcher and it reaches the activity's double-press toast.
        fragments.mBackStack.clear()
        fragments.updateOnBackPressedCallbackEnabled()
        fragments.mOnBackPressedCallback.handleOnBackPressed()
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast())
    }
}
