package app.catalog2

import app.cache4.ServiceLocator
import app.db2.NewspaperProvider
import app.events2.PublicationFavoriteChangedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import java.util.concurrent.Callable

/**
 * Applies one library toggle for an issue: tracks it, persists the flag by cid, then
 * posts a favorite-changed event.
 */
class NewspaperSwitchTask(private val service: Service?, private val newspaper: Issue, private val owner: NewspaperCatalogRepository, private val addToLibrary: Boolean) : Callable<Unit> {
    override fun call() {
        if (addToLibrary) {
            owner.mainUi.trackFavoriteAdded(newspaper)
        } else {
            owner.mainUi.trackFavoriteRemoved(newspaper)
        }
        val cid = newspaper.cid
        // Persisted after the UI update, so the UI reflects the change even if this write throws.
        NewspaperProvider.updateFavorite(service, cid, addToLibrary)
        ServiceLocator.post(PublicationFavoriteChangedEvent(newspaper))
    }
}
