/*
 * Rebuilds hub sections whenever a catalog-items-loaded event arrives, ignoring the event's
 * contents.
 */
package app.publications.hub

import app.events2.CatalogItemsLoadedEvent

class ReloadOnEvent(private val viewModel: HubViewModel) : (CatalogItemsLoadedEvent) -> Unit {
    override fun invoke(it: CatalogItemsLoadedEvent) {
        viewModel.buildSections()
    }
}
