/*
 * Shows or hides the toolbar's more button as the details pager changes tabs.
 */
package publications.callbacks

import androidx.viewpager.widget.ViewPager
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/**
 * The details pager's tab changed: the more button (its menu reads issues by date) is shown on the
 * issues tab, always the first, and hidden on the others.
 */
class DetailsPageChangeListener(
    private val detailsFragment: PublicationDetailsFragment
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Nothing changes while the fragment is not enabled, and a missing button is skipped; only
        // position 0 shows it.
        if (detailsFragment.isEnabled) {
            detailsFragment.toolbarMoreButton?.visibility = if (position == 0) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
