/*
 * Slides the masthead sideways as the app bar collapses, moving it from 0 to mastheadToolbarOffset
 * in step with how far the bar has scrolled.
 */
package publications.callbacks

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import kotlin.math.abs

class DetailsAppBarOffsetListener(val detailsFragment: PublicationDetailsFragment) :
    AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        // A zero scroll range is skipped to avoid dividing by zero. An offset of -50 with a range
        // of 200 gives a fraction of 0.25.
        if (totalScrollRange != 0) {
            val fraction = abs(verticalOffset.toFloat() / totalScrollRange)
            detailsFragment.masthead?.translationX = fraction * detailsFragment.mastheadToolbarOffset
        }
    }
}
