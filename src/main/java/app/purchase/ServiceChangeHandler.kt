package app.purchase

import app.di5.AppContainer
import app.events2.ServicePairEvent

/**
 * Marks the service as required when the current issue's service is known
 * and has no archives, then switches the issue to the newly chosen service.
 */
class ServiceChangeHandler(private val viewModel: PaymentViewModel) : Function1<ServicePairEvent, Unit> {

    override fun invoke(event: ServicePairEvent) {
        val requiredState = viewModel.serviceRequired
        // Looked up by the current service's name before that service is replaced below.
        val serviceType = AppContainer.getInstance().serviceManager.findService(viewModel.getIssuesResponse().service?.name)
        // An unknown service counts as having archives, so the service is not marked as required.
        val hasArchives = (serviceType?.hasArchives() ?: true)
        requiredState.setValue(!hasArchives)
        // Replaced only after the required flag is computed from the old service.
        viewModel.getIssuesResponse().service = event.service
    }
}
