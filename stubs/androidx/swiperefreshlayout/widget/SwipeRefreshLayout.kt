/*
 * Starts a refresh when a move, begun with the first child at scroll top, drags down at least 64
 * dp.
 */
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Stand-in for androidx's SwipeRefreshLayout (served only as an AAR): a downward pull, while the
 * layout is enabled and its first child is scrolled to the top, shows the spinner and calls the
 * listener.
 */
class SwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private val spinner = ProgressBar(context).apply { visibility = GONE }
    private var listener: OnRefreshListener? = null
    private var startY = 0f

    var isRefreshing = false
        set(value) {
            field = value
            spinner.visibility = if (value) VISIBLE else GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    fun setColorSchemeColors(vararg colors: Int) {
        // Only the first color is used here, whereas the library cycles through every given color.
        spinner.indeterminateTintList = ColorStateList.valueOf(colors[0])
    }

    fun setProgressBackgroundColorSchemeColor(color: Int) {
        spinner.setBackgroundColor(color)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = pulled(ev)

    override fun onTouchEvent(ev: MotionEvent) = pulled(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN

    private fun pulled(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startY = ev.y
        if (ev.actionMasked != MotionEvent.ACTION_MOVE || !isEnabled || isRefreshing || getChildAt(0).scrollY != 0) return false
        if (ev.y - startY < PULL_DP * resources.displayMetrics.density) return false
        isRefreshing = true
        listener?.onRefresh()
        return true
    }

    private companion object {
        const val PULL_DP = 64
    }
}
