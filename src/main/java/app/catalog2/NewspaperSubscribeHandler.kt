package app.catalog2

import app.cache4.ServiceLocator
import app.db2.NewspaperProvider
import app.events2.PublicationFavoriteChangedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * Handler for subscribing a newspaper.
 *
 * @param repository Repository holding catalog information.
 * @param service Service instance to add for.
 */
class NewspaperSubscribeHandler(
    private val repository: NewspaperCatalogRepository,
    private val service: Service?
) : (Issue) -> Unit {
    private val autoDeliver = true

    /**
     * Marks the newspaper as a favorite locally only; no network request is sent here.
     */
    override fun invoke(it: Issue) {
        NewspaperProvider.updateFavorite(service, it.cid, autoDeliver)
        // Listeners are notified after the local update.
        ServiceLocator.post(PublicationFavoriteChangedEvent(it))
    }
}
