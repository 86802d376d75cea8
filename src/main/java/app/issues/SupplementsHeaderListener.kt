/*
 * Handles the see-all tap on a publications header by opening a filter screen of supplements. It
 * acts only when the header's selection is of the supplements type. The filter is built from the
 * header's title, a parent issue, the publication's service when one is found, and rate sorting.
 */
package app.issues

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.ui.NewOrderFragment
import newspaper.CatalogState.SelectionItem

class SupplementsHeaderListener(
    private val selection: SelectionItem,
    private val owner: NewOrderFragment,
    private val headerView: PublicationsHeaderView,
    private val publication: Issue,
) : PublicationsHeaderView.PublicationsHeaderListener {
    override fun onSeeAllClicked() {
        if (selection
                        .type ==
                SelectionItem.ItemType.SUPPLEMENTS
        ) {
            val filter = NewspaperFilters.allFilter()
            filter.title = headerView.title.toString()
            // The publication itself is the parent when it has supplements; otherwise the first
            // selection item is used, which throws if the items are empty.
            filter.supplementsParent =
                    if (publication.hasSupplements()) {
                        publication
                    } else {
                        selection.items[0] as Issue
                    }
            // The service is set only when a name is present and the manager finds it; otherwise
            // the filter keeps the service that allFilter gave it.
            if (publication.serviceName != null) {
                val service = AppRoot
                    .instance
                    .serviceManager
                    .findService(publication.serviceName)
                if (service != null) {
                    filter.setService(service)
                }
            }
            filter.supplementsOnly = true
            filter.enableSmart = false
            filter.setSortOrder(NewspaperFilter.SortOrder.Rate)
            AppRoot
                .instance
                .getNavigation()
                .openFilter(
                        owner.dialogRouter,
                        filter,
                        true,
                        false,
                )
        }
    }
}
