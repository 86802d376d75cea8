/*
 * On a catalog items event, subscribes the view model to the current service when one exists.
 */
package app.bundles2

import app.events2.CatalogItemsEvent
import app.calrilor.handlers.NewspaperUtils

internal class ServiceSwitchHandler(private val presenter: BundlesViewModel) : (Any) -> Unit {

    override fun invoke(event: Any) {
        event as CatalogItemsEvent
        NewspaperUtils.getService()?.let {
            presenter.subscribeToService(it)
        }
    }
}
