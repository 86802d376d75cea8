/*
 * Refreshes the view model on a service pair event; any other type fails the cast.
 */
package app.bundles2

import app.events2.ServicePairEvent

internal class ReloadHandler(private val presenter: BundlesViewModel) : (Any) -> Unit {

    override fun invoke(event: Any) {
        event as ServicePairEvent
        presenter.refresh()
    }
}
