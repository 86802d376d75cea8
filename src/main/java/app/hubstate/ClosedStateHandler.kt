/*
 * Reacts to a favorite-change event by reloading the owner's publications, but only while the hub
 * state is Closed.
 */
package app.hubstate

import app.events2.PublicationFavoriteChangedEvent
import app.hubstate.PublicationsHubViewModel.HubState

class ClosedStateHandler(val owner: PublicationsHubViewModel) :
    Function1<PublicationFavoriteChangedEvent, Unit> {
    override fun invoke(event: PublicationFavoriteChangedEvent) {
        if (owner.state == HubState.Closed) {
            owner.reloadPublications()
        }
    }
}
