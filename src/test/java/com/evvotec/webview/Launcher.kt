/*
 * Gives the other tests one way to obtain a live MainActivity, and is also a test of its own that
 * only prints screen state. Since start asserts nothing, it fails only if launching throws.
 */
package com.evvotec.webview

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts MainActivity as Android does, from the launcher intent, and prints what the screen holds. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val binding = launch().binding
        // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
        fun shows(view: View) = if (view.visibility == View.VISIBLE) "shown" else "hidden"
        println("loaded URL: " + shadowOf(binding.webView).lastLoadedUrl)
        println("user agent: " + binding.webView.settings.userAgentString)
        println("version text: " + binding.versionText.text)
        println("splash: ${shows(binding.splashBox)}, loading spinner: ${shows(binding.loadingBar)}, " +
            "content box: ${shows(binding.contentBox)}, error overlay: ${shows(binding.overlay)}")
    }

    companion object {
        /** MainActivity, created, started and resumed from the launcher intent of this package. */
        fun start(): ActivityController<MainActivity> {
            val context = RuntimeEnvironment.getApplication()
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // getLaunchIntentForPackage resolves the manifest's launcher activity. setup then
            // drives create, start, postCreate, resume and visible in order.
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        }

        fun launch(): MainActivity = start().get()
    }
}
