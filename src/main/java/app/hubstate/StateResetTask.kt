package app.hubstate

/**
 * Resets the hub to None and disposes the view model's shared subscriptions.
 */
class StateResetTask(private val viewModel: PublicationsHubViewModel) : fx.a_2 {
    override fun run() {
        viewModel.run {
            state = PublicationsHubViewModel.HubState.None
            compositeDisposable.d()
        }
    }
}
