/*
 * Animates the toolbar title as the app bar collapses, resizing it and sliding it when isNoFeed.
 */
package app.oem.home

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.theborneopost.android.R
import com.google.android.material.math.MathUtils
import kotlin.math.abs

class ToolbarOffsetListener(private val f: OemMultipleRssHomeFragment, private val titleTranslation: Float) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
        // Progress runs from 0 when expanded to 1 when collapsed, e.g. offset -50 over a 200 px
        // range gives 0.25; a zero range gives 0, avoiding division by zero.
        val animationProgress: Float =
            if (appBar.totalScrollRange != 0) abs(verticalOffset.toFloat() / appBar.totalScrollRange) else 0f
        val toolbarTitle = appBar.findViewById<TextView>(R.id.toolbar_title)!!
        // Only a visible title is resized; lerp with weight 1 - progress gives emptyStatePadding
        // when expanded and emptyStateTextSize when collapsed.
        if (toolbarTitle.visibility == View.VISIBLE) {
            // Scale the title text size with the collapse progress of the app bar
            toolbarTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                MathUtils.lerp(f.emptyStateTextSize, f.emptyStatePadding, (1 - animationProgress)),
            )
        }
        if (f.isNoFeed) {
            toolbarTitle.translationX = animationProgress * titleTranslation
        }
    }
}
