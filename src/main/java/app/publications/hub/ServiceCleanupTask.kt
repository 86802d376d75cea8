/*
 * Serves as an observable source that clears the publications loader's subscriptions, refreshes
 * featured content and drops the latest issues. It then forces a catalog update for the service
 * and completes.
 */
package app.publications.hub

import app.catalog3.CatalogManager
import app.logging.Logger2
import com.evsanor.pressreader.android.core.Service
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ServiceCleanupTask(
    private val owner: PublicationsHubViewModel,
    private val service: Service
) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        owner.publicationsLoader.disposables.clear()
        owner.featuredContentRepository.refresh()
        owner.latestIssuesState = null
        val result = CatalogManager.update(service, true)
        if (result.changed) {
            try {
                // When the catalog update reports a change, the subscribing thread blocks for ten
                // seconds before completing. An exception from the sleep is logged, and completion
                // still follows.
                Thread.sleep(10000)
            } catch (ex: Exception) {
                Logger2.logger.logException(ex)
            }
        }
        emitter.onComplete()
    }
}
