/*
 * Menu choice handler that sorts publications by title.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.menu.MenuItem2

class SortByTitleListener(
    private val toolbar: PublicationsListToolbar,
    private val filter: NewspaperFilter
) : MenuItem2.ChoiceListener {
    /**
     * The index is ignored. The filter is changed in place first, so updateMenu and the details
     * listener both see the title sort order.
     */
    override fun onChoice(i: Int) {
        toolbar.run {
            bannerView?.dismiss()
            filter.sortOrder = NewspaperFilter.SortOrder.Title
            updateMenu(filter)
            detailsListener?.onFilterSelected(filter)
        }
    }
}
