/*
 * On any ServiceFlagEvent, resets the hub's homeState to Resource.Empty, whatever the event holds.
 */
package app.publications.hub

import app.downloads.Resource
import app.events2.ServiceFlagEvent

class ResetSearchState(
    private val viewModel: HubViewModel
) : (ServiceFlagEvent) -> Unit {
    override fun invoke(event: ServiceFlagEvent) {
        viewModel.homeState.value = Resource.Empty(false)
    }
}
