/*
 * Rebuilds the hub view model's sections each time a catalog items event arrives, without reading
 * the event.
 */
package app.publications.hub

import app.events2.CatalogItemsEvent as CatalogItemsChangedEvent

/**
 * Lambda to refresh sections on event
 */
class RefreshOnEventLambda(
    private val viewModel: HubViewModel
) : Function1<CatalogItemsChangedEvent, Unit> {
    override fun invoke(event: CatalogItemsChangedEvent) {
        viewModel.buildSections()
    }
}
