/*
 * On each scroll event, sets the toolbar background to a color blended between colorSecondary and
 * colorSecondaryVariant. The blend depends on how far the list has scrolled relative to the
 * toolbar height.
 */
package app.collections.ui

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.graphics.ColorInterpolator as ColorEvaluator
import app.utils.getScrollFraction
import com.evsanor.theborneopost.android.R
import compat.CompatHelpers

class ToolbarScrollListener(private val toolbar: Toolbar) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val isAnimating = (recyclerView.itemAnimator?.isRunning() == true)
        // While the item animator runs, the fraction is forced to 0, so item animations do not
        // shift the toolbar color.
        val percentage = if (isAnimating) 0f else recyclerView.getScrollFraction(toolbar.height)
        val context = recyclerView.context
        // Both colors are resolved on every scroll event from the list's own context.
        val startColor = CompatHelpers.Colors.getColor(context, R.color.colorSecondary)
        val endColor = CompatHelpers.Colors.getColor(context, R.color.colorSecondaryVariant)
        val color = ColorEvaluator.evaluate(percentage, startColor, endColor)
        toolbar.setBackgroundColor(color)
    }

}
