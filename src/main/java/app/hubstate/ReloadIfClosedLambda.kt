/*
 * When a publication's favorite status changes, fully reloads the hub unless it is Opened, so the
 * None and Closed states both reload.
 */
package app.hubstate

import app.events2.PublicationFavoriteChangedEvent

class ReloadIfClosedLambda(private val viewModel: PublicationsHubViewModel) : (PublicationFavoriteChangedEvent) -> Unit {
    override fun invoke(event: PublicationFavoriteChangedEvent) {
        viewModel.run {
            if (state != PublicationsHubViewModel.HubState.Opened) {
                reloadPublications()
            }
        }
    }
}
