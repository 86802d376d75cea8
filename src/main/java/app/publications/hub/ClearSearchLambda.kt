package app.publications.hub

import app.events2.CatalogItemsLoadedEvent

/**
 * Lambda to clear the loader's pending article disposables when catalog items are loaded
 */
class ClearSearchLambda(
    private val viewModel: HubViewModel
) : Function1<CatalogItemsLoadedEvent, Unit> {
    override fun invoke(event: CatalogItemsLoadedEvent) {
        // Only the disposables collection is cleared; whether they are also disposed depends on
        // the collection type.
        viewModel.publicationsLoader.articleDisposables.clear()
    }
}
