/*
 * Rebuilds hub sections on every ServicePairEvent, whatever the event carries.
 */
package app.publications.hub

import app.events2.ServicePairEvent

class ReloadOnSignal(
    private val viewModel: HubViewModel
) : (ServicePairEvent) -> Unit {
    override operator fun invoke(it: ServicePairEvent) {
        viewModel.buildSections()
    }
}
