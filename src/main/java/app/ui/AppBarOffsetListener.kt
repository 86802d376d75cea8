/*
 * Shrinks and slides the toolbar title as the app bar collapses, driven by the layout's offset
 * callbacks. Each callback turns the offset into a collapse fraction. That fraction then scales
 * the fragment's title offset and blends between its two font sizes, all in pixels. The title is
 * only changed while it is visible, and a missing toolbar_title view throws.
 */
package app.ui

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment
import com.evsanor.theborneopost.android.R
import com.google.android.material.math.MathUtils

class AppBarOffsetListener(
    private val fragment: OemMyLibrarySeeAllFragment
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        // The offset runs from 0 down to -totalScrollRange, so -50 of 200 gives 0.25; a zero range
        // yields 0 instead of dividing by zero.
        val progress = if (totalScrollRange != 0) {
            kotlin.math.abs(verticalOffset.toFloat() / totalScrollRange)
        } else {
            0f
        }
        val title = appBarLayout.findViewById<TextView>(R.id.toolbar_title)!!
        if (title.visibility == View.VISIBLE) {
            title.translationX = fragment.publicationsTitleOffsetX * progress
            val smallFont = fragment.publicationsTitleSmallFont
            // An amount of 1 - progress gives the large font when expanded and the small one when
            // fully collapsed; at progress 0.25 the size is three quarters of the way from small
            // to large.
            val fontSize = MathUtils.lerp(
                smallFont,
                fragment.publicationsTitleLargeFont,
                1 - progress
            )
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        }
    }
}
