package app.webview

import android.view.View
import com.evvotec.webview.MainActivity

/** The overlay's back button: it presses back. */
class ClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.onBackPressedDispatcher.onBackPressed()
}
