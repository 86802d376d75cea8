/*
 * Sets the hub state back to None and disposes the view model's shared compositeDisposable, after
 * which anything added to it is disposed at once.
 */
package app.hubstate

class StateResetTask(private val viewModel: PublicationsHubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.run {
            state = PublicationsHubViewModel.HubState.None
            compositeDisposable.dispose()
        }
    }
}
