/*
 * Any choice closes the toolbar's open popup and sets the filter to sort by date, whatever index
 * was selected. It then refreshes the toolbar menu and reports the changed filter to the details
 * listener.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.menu.MenuItem2

class ToolbarDateFilterListener(private val toolbar: PublicationsListToolbar, private val filter: NewspaperFilter) : MenuItem2.ChoiceListener{
    override fun onChoice(selected: Int) {
        toolbar.bannerView?.dismiss()

        filter.sortOrder = NewspaperFilter.SortOrder.Date
        // The menu is updated before listeners hear of the change, so it already shows date
        // sorting.
        toolbar.updateMenu(filter)

        toolbar.detailsListener?.onFilterChanged(filter)
    }

}
