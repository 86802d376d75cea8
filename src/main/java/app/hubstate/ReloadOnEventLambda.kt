/*
 * On any service pair event, clears the loader cache, reloads publications and resets the
 * permission state to ready.
 */
package app.hubstate

import app.events2.ServicePairEvent

class ReloadOnEventLambda(private val viewModel: PublicationsHubViewModel) : (ServicePairEvent) -> Unit {
    override fun invoke(event: ServicePairEvent) {
        viewModel.run {
            reloadPublications()
        }
    }
}
