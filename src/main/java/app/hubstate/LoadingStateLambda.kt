/*
 * On any service flag event, replaces the hub data with an empty Resource, dropping whatever
 * publications it held.
 */
package app.hubstate

import app.downloads.Resource
import app.events2.ServiceFlagEvent

class LoadingStateLambda(private val viewModel: PublicationsHubViewModel) : (ServiceFlagEvent) -> Unit {
    override fun invoke(event: ServiceFlagEvent) {
        viewModel.run {
            hubLiveData.value = Resource.Empty()
        }
    }
}
