/*
 * Scroll listener that shifts the toolbar's translationY, hiding it on downward scrolls and
 * bringing it back on upward ones. It also blends the toolbar background between two theme colours
 * by scroll fraction.
 */
package quareto

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.utils.getScrollFraction
import com.evsanor.theborneopost.android.R
import kotlin.math.abs
import kotlin.math.min

class ToolbarScrollListener(private val toolbar: Toolbar) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val toolbarHeight = toolbar.height.toFloat()
        // Downward scrolls subtract dy without a bound. For example, with height 100, translationY
        // -250 and dy -30, the upward branch clamps to -100 and then sets min(-70, 0) = -70.
        if (dy > 0) {
            toolbar.translationY = toolbar.translationY - dy
        } else {
            if (abs(toolbar.translationY) > toolbarHeight) {
                toolbar.translationY = -toolbarHeight
            }
            if (toolbar.translationY < 0) {
                toolbar.translationY = min(toolbar.translationY - dy, 0f)
            }
        }
        val animator = recyclerView.itemAnimator
        // While item animations run, the fraction is forced to 0, which gives plain
        // colorSecondary.
        val scrollFactor = if (animator != null && animator.isRunning()) {
            0f
        } else {
            recyclerView.getScrollFraction(toolbar.height)
        }
        val context = recyclerView.context
        val colorSecondary = androidx.core.content.ContextCompat.getColor(context, R.color.colorSecondary)
        val colorSecondaryVariant = androidx.core.content.ContextCompat.getColor(context, R.color.colorSecondaryVariant)

        // Blend the toolbar background between both colours by the scroll position
        toolbar.setBackgroundColor(com.google.android.material.animation.ArgbEvaluatorCompat.getInstance().evaluate(scrollFactor, colorSecondary, colorSecondaryVariant))
    }
}
