package com.evvotec.webview

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherIntentLoadsTheOriginBehindTheSplash() {
        val binding = Launcher.launch().binding
        assertEquals("https://site.example", shadowOf(binding.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, binding.splashBox.visibility)
        assertEquals(View.VISIBLE, binding.loadingBar.visibility)
    }
}
