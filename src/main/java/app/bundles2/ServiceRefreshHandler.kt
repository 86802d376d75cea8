/*
 * On a catalog-items-loaded event, subscribes the view model to the current service, and does
 * nothing when there is none.
 */
package app.bundles2

import app.events2.CatalogItemsLoadedEvent
import app.calrilor.handlers.NewspaperUtils

internal class ServiceRefreshHandler(private val presenter: BundlesViewModel) : (Any) -> Unit {

    override fun invoke(event: Any) {
        event as CatalogItemsLoadedEvent
        NewspaperUtils.getService()?.let {
            presenter.subscribeToService(it)
        }
    }
}
