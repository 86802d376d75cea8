/*
 * Each showFor call runs a fixed order: it checks canShow, collects tip names through updateTips
 * and binds them. It then attaches the overlay if needed, shows it, reports through showTips and
 * schedules the hide. All calls share one handler and one hide runnable.
 */
package app.tips

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/**
 * Shows a screen's tips over an activity for a while: [root] is the overlay that holds the tip
 * bubbles; a subclass picks the tips (updateTips), fills their texts (bindTips) and records them
 * as shown (showTips).
 */
abstract class TipController(@JvmField val activity: Activity, @JvmField val root: View) {

    /**
     * Tied to the main looper, so the hide always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { root.visibility = View.GONE }

    /** Whether tips may show now. */
    open fun canShow(): Boolean = !activity.isFinishing

    /** Adds the names of the tips to show now. */
    open fun updateTips(tips: MutableList<String>) {}

    /** Fills the tip bubbles of [root]. */
    open fun bindTips(root: View, tips: List<String>) {}

    /** Called once the tips are on screen. */
    open fun showTips(tips: List<String>) {}

    /** Shows the tips over the activity, then hides them after [durationMs] milliseconds. */
    fun showFor(durationMs: Long) {
        if (!canShow()) return
        val tips = ArrayList<String>()
        updateTips(tips)
        bindTips(root, tips)
        // Attaches the overlay only the first time; later calls reuse it, because adding a view
        // that already has a parent would throw.
        if (root.parent == null) {
            activity.addContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        root.visibility = View.VISIBLE
        showTips(tips)
        // Cancels any pending hide so the timer restarts: if the tips are shown at 0 for 5000 ms
        // and again at 3000 for 5000 ms, they hide at 8000.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, durationMs)
    }
}
