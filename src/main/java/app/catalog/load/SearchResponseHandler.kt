/*
 * Ignores the event's contents, and a null event as well, and calls the view model's loadSections
 * on every event it receives.
 */
package app.catalog.load

import app.events2.CatalogItemsEvent
import app.publications.PublicationsViewModel

/**
 * A catalog update changes which publications are followed, so the onboarding sections are loaded
 * again. kind tells which screen subscribed; both reload the same way.
 */
class SearchResponseHandler(private val kind: Int, private val viewModel: PublicationsViewModel) : (CatalogItemsEvent?) -> Unit {
    override fun invoke(event: CatalogItemsEvent?) {
        viewModel.loadSections()
    }
}
