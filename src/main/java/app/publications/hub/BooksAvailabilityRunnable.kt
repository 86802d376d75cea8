/*
 * Runs as an Action: if a current service exists, it blocks to load that service's thumbnail URLs
 * into the hub model's search query. It then refreshes publications with the availability flag.
 */
package app.publications.hub

import app.catalog2.ServiceUrls
import io.reactivex.functions.Action

class BooksAvailabilityRunnable(
    private val hubViewModel: HubViewModel,
    private val isBooksAvailable: Boolean
) : Action {
    override fun run() {
        if (hubViewModel.serviceManager.currentService != null) {
            hubViewModel.searchQuery =
                ServiceUrls.thumbnailUrls(hubViewModel.serviceManager.currentService).blockingGet()
        }
        HubViewModel.refreshPublications(hubViewModel, isBooksAvailable)
    }
}
