/*
 * Follows app bar scrolling to scale the toolbar title's pixel text size and, when the fragment
 * has no feed, slide the title sideways, both in proportion to how far the bar has collapsed.
 */
package app.oem.home

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import com.evsanor.theborneopost.android.R

class OemHomeAppBarListener(private val fragment: OemHomeFragment, val titleTranslation: Float) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val collapsingRange = appBarLayout.totalScrollRange
        // Fraction collapsed, from 0 when expanded to 1 when fully collapsed; the offset runs from
        // 0 down to minus the scroll range, hence abs, and a zero range yields 0 instead of
        // dividing by zero.
        val mCollapsedPercent = if (collapsingRange != 0) Math.abs(verticalOffset.toFloat() / collapsingRange) else 0f
        val toolBarTitle = appBarLayout.findViewById<TextView>(R.id.toolbar_title)
        if (toolBarTitle.visibility == View.VISIBLE) {
            val toSize = fragment.emptyStatePadding
            val fromSize = fragment.emptyStateTextSize
            // Linear blend from toSize when expanded to fromSize when collapsed; e.g. to 40, from
            // 20, half collapsed gives 20 * 0.5 + 20 = 30.
            val title = (toSize - fromSize) * (1 - mCollapsedPercent) + fromSize
            toolBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title)
        }
        if (fragment.isNoFeed) {
            // e.g. 0.25 collapsed with a titleTranslation of 80 shifts the title 20 pixels.
            val dX = mCollapsedPercent * titleTranslation
            toolBarTitle.translationX = dX
        }
    }

}
