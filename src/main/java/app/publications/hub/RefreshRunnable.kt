/*
 * Rebuilds the hub view model's sections when run as an Rx Action.
 */
package app.publications.hub

/**
 * Runnable to refresh sections
 */
class RefreshRunnable(private val viewModel: HubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.buildSections()
    }
}
