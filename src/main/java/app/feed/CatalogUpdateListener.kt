/*
 * The event argument is ignored; kind and target are fixed at construction, and any kind but 1
 * does nothing.
 */
package app.feed

import app.publications.hub.PublicationsHubViewModel

/**
 * Reacts to a catalog update, picked by kind; kind 1 reruns the search of a publications list so
 * its results include the items just loaded.
 */
class CatalogUpdateListener(
    private val kind: Int,
    private val target: Any
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        // Kind 1 casts the target, so a target that is not a PublicationsHubViewModel throws
        // ClassCastException.
        when (kind) {
            1 -> {
                val viewModel = target as PublicationsHubViewModel
                viewModel.search(viewModel.query)
            }
        }
    }
}
