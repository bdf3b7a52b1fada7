/*
 * Checks MainActivity's start-up: the WebView settings and user agent suffix, loading the stored
 * origin behind a splash, and what a finished page reveals and stores. It also checks clamping of
 * a stale stored index and restoring from saved state without a new load.
 */
package com.evvotec.webview

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherIntentLoadsTheOriginBehindTheSplash() {
        val binding = Launcher.launch().binding
        val settings = binding.webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertTrue(settings.userAgentString.endsWith(" WebPortalApp/1.0.0"))
        // With nothing stored, index 0 selects this first origin.
        assertEquals("https://site.example", shadowOf(binding.webView).lastLoadedUrl)
        assertEquals("v1.0.0", binding.versionText.text.toString())
        assertEquals(View.VISIBLE, binding.splashBox.visibility)
        assertEquals(View.VISIBLE, binding.loadingBar.visibility)
        // Nine seconds of main-looper time with no finished page still hides the splash, so its
        // timeout is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(View.GONE, binding.splashBox.visibility)
    }

    @Test
    fun finishedOriginRevealsContentAndStoresItsIndex() {
        val activity = Launcher.launch()
        val binding = activity.binding
        shadowOf(binding.webView).webViewClient.onPageFinished(binding.webView, "https://site.example")
        assertEquals(View.GONE, binding.loadingBar.visibility)
        assertEquals(View.GONE, binding.splashBox.visibility)
        assertEquals(View.VISIBLE, binding.contentBox.visibility)
        // The finished origin's index, 0, is saved under origin_index in the app preferences,
        // which the next launch reads.
        assertEquals(0, activity.getSharedPreferences("app", 0).getInt("origin_index", -1))
    }

    @Test
    fun storedIndexPastTheListIsClamped() {
        // commit writes synchronously, so the value exists before the activity reads it. Because 5
        // lies past the origin list, the activity falls back to index 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putInt("origin_index", 5).commit()
        val activity = Launcher.launch()
        assertEquals(0, activity.pageIndex)
        assertEquals("https://site.example", shadowOf(activity.binding.webView).lastLoadedUrl)
    }

    @Test
    fun restartFromSavedStateRestoresWithoutReloadOrSplash() {
        val controller = Launcher.start()
        controller.pause()
        assertTrue(shadowOf(controller.get().binding.webView).wasOnPauseCalled())
        // recreate hands the saved state to a new activity. Its WebView records no load and its
        // splash stays hidden.
        controller.recreate()
        val binding = controller.get().binding
        assertNull(shadowOf(binding.webView).lastLoadedUrl)
        assertEquals(View.GONE, binding.splashBox.visibility)
    }
}
