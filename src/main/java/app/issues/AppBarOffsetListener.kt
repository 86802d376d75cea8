/*
 * Shifts the sliding view sideways in step with the app bar's collapse, but only while the header
 * container is visible.
 */
package app.issues

import android.view.View
import publications.search.OrderItemHolder
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

internal class AppBarOffsetListener(
    private val binding: OrderItemHolder,
    private val offsetFactor: Float
) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val appBarScrollRange = appBarLayout.totalScrollRange.toFloat()
        // A zero scroll range is skipped to avoid dividing by zero; range 200, offset -100 and
        // factor 50 give 0.5 × 50 = 25 pixels.
        if (appBarScrollRange != 0F && binding.headerContainer.visibility == View.VISIBLE) {
            // "verticalOffset" is negative value, so we must use the absolute.
            val horizontalOffset = abs(verticalOffset / appBarScrollRange) * offsetFactor
            binding.slidingView.translationX = horizontalOffset
        }
    }
}
