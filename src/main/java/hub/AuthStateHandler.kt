/*
 * Two Rx consumers that reload the hub's publications whenever a manual sign-in event or a
 * bookmark event arrives.
 */
package hub

import app.hubstate.PublicationsHubViewModel
import app.events2.ManualSignInEvent
import app.reading2.BookmarkEvent
import io.reactivex.functions.Consumer

/** A sign-in changes what the user may open, so the hub loads its publications again. */
class AuthStateHandler(private val viewModel: PublicationsHubViewModel) : Consumer<ManualSignInEvent> {
    override fun accept(event: ManualSignInEvent) {
        // The event's contents are not read; every event triggers a full reload.
        viewModel.reloadPublications()
    }
}

/** Changed bookmarks change what the hub's issues show, so the hub loads its publications again. */
class BookmarkHandler(private val viewModel: PublicationsHubViewModel) : Consumer<BookmarkEvent> {
    override fun accept(event: BookmarkEvent) {
        viewModel.reloadPublications()
    }
}
