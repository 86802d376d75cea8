/*
 * Ignores the emitted value and reloads details for whatever cid the view model holds at that
 * moment.
 */
package app.publications.hub

import io.reactivex.functions.Consumer

/** Reloads the shown publication's details (and so its masthead) when the mastheads change. */
class ServiceStatusConsumer(private val viewModel: PublicationHubViewModel) : Consumer<Any?> {
    override fun accept(t: Any?) {
        viewModel.loadNewspaperDetails(viewModel.cid)
    }
}
