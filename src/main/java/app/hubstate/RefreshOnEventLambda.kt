/*
 * On any catalog items event, reloads the hub's publications without first clearing the loader's
 * cache.
 */
package app.hubstate

import app.events2.CatalogItemsEvent

class RefreshOnEventLambda(private val viewModel: PublicationsHubViewModel) : (CatalogItemsEvent) -> Unit {
    override fun invoke(event: CatalogItemsEvent) {
        viewModel.run {
            loadPublications()
        }
    }
}
