/*
 * On each catalog-items-loaded event, passes its owner to BundleCatalogManager.refreshIfReady,
 * ignoring the event's contents.
 */
package app.bundles

import app.events2.CatalogItemsLoadedEvent

class OwnerRefreshAction(private val owner: BundleCatalogManager) : (CatalogItemsLoadedEvent) -> Unit {
    override fun invoke(event: CatalogItemsLoadedEvent) {
        BundleCatalogManager.refreshIfReady(owner)
    }
}
