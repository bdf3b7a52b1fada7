package androidx.activity

import android.app.Activity
import app.webview.BackHandler

/**
 * Stand-in for androidx's OnBackPressedDispatcher: a back press runs the newest enabled handler,
 * or finishes the activity when none is enabled.
 */
class OnBackPressedDispatcher(private val activity: Activity) {
    private val handlers = ArrayList<BackHandler>()

    @Suppress("UNUSED_PARAMETER")
    fun addCallback(owner: Activity, handler: BackHandler) {
        handlers.add(handler)
    }

    fun onBackPressed() {
        handlers.lastOrNull { it.isEnabled }?.handleOnBackPressed() ?: activity.finish()
    }
}
