package app.hubstate

/**
 * Reloads publications without clearing the loader cache.
 */
class RefreshTask(private val viewModel: PublicationsHubViewModel) : fx.a_2 {
    override fun run() {
        viewModel.run {
            loadPublications()
        }
    }
}
