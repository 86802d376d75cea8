/*
 * Shifts the toolbar background from toolbar_bg toward toolbar_bg_scrolled as the list scrolls,
 * driven by the scroll fraction measured against the toolbar's height.
 */
package app.channels.ui

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.utils.getScrollFraction
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.evsanor.theborneopost.android.R

class ToolbarScrollListener(
    private val toolbar: Toolbar
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // While item animations are running, the fraction is forced to 0, so the toolbar keeps its
        // unscrolled color instead of tracking animated offsets.
        val fraction = if (recyclerView.itemAnimator?.isRunning == true) {
            0.0f
        } else {
            recyclerView.getScrollFraction(toolbar.height)
        }
        val colorFrom = ContextCompat.getColor(recyclerView.context, R.color.toolbar_bg)
        val colorTo = ContextCompat.getColor(recyclerView.context, R.color.toolbar_bg_scrolled)
        // Each ARGB channel is blended linearly, so a fraction of 0.5 gives the color halfway
        // between the two resource colors.
        val evaluatedColor = ArgbEvaluatorCompat.getInstance().evaluate(fraction, colorFrom, colorTo)
        toolbar.setBackgroundColor(evaluatedColor)
    }
}
