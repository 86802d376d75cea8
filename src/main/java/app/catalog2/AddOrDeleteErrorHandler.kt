/*
 * Undoes a favourite change when the add or delete request fails: it writes the opposite of the
 * requested flag back to the provider, then posts an event so listeners refresh.
 */
package app.catalog2

import app.cache4.ServiceLocator
import app.db2.NewspaperProvider
import app.events2.PublicationFavoriteChangedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * Reverts the local state of the newspaper when the request fails.
 */
class AddOrDeleteErrorHandler(
    private val service: Service?,
    private val newspaper: Issue,
    private val repository: NewspaperCatalogRepository,
    private val add: Boolean
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Using !add restores the state from before the switch; the error value passed in is
        // ignored.
        NewspaperProvider.updateFavorite(service, newspaper.cid, !add)
        ServiceLocator.post(PublicationFavoriteChangedEvent(newspaper))
    }
}
