/*
 * RxJava action that runs loadPublications on the view model.
 */
package app.hubstate

class RefreshTask(private val viewModel: PublicationsHubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.run {
            loadPublications()
        }
    }
}
