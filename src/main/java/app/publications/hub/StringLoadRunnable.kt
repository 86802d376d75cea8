package app.publications.hub

import app.catalog2.ServiceUrls

/**
 * Stores the thumbnail URL of the owner's current service, waiting for it synchronously.
 */
class StringLoadRunnable(private val owner: PublicationHubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        val currentService = owner.currentService
        // With no current service, the previous thumbnail value is left untouched.
        if (currentService != null) {
            // blockingGet waits on the calling thread, so this must not run on the main thread.
            val thumbnailUrl = ServiceUrls.thumbnailUrls(currentService).blockingGet()
            owner.emptyString = thumbnailUrl
        }
    }
}
