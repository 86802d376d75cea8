/*
 * Ignores the Boolean it receives and reports the hotzone controller's current lastStatus to the
 * hub as a HotzoneStatusChanged event.
 */
package app.publications.hub

class LastStatusForwarder(
    private val viewModel: HubViewModel
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        viewModel.handleEvent(
            HubViewModel.HubEvent.HotzoneStatusChanged(
                viewModel.hotzoneController.lastStatus
            )
        )
    }
}
