package hub

import app.hubstate.PublicationsHubViewModel
import app.events2.ManualSignInEvent
import io.reactivex.functions.Consumer

/** A sign-in changes what the user may open, so the hub loads its publications again. */
class AuthStateHandler(private val viewModel: PublicationsHubViewModel) : Consumer<ManualSignInEvent> {
    override fun accept(event: ManualSignInEvent) {
        viewModel.reloadPublications()
    }
}
