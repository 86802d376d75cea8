package app.search

import app.catalog2.ServiceUrls
import app.di5.AppRoot
import io.reactivex.functions.Action
import com.evsanor.pressreader.android.publications.ui.search.SearchViewModel

/**
 * Runs on the calling thread and blocks it twice. It does nothing if there is no current service.
 */
class PublicationLoadTask(private val presenter: SearchViewModel) : Action {
    override fun run() {
        // Blocks until the current service's values are loaded; only the first one is kept
        AppRoot.getInstance().serviceManager.currentService?.also { service ->
            ServiceUrls.thumbnailUrls(service).blockingGet().also {
                // The thumbnail result is what ends up in lastQuery.
                presenter.lastQuery = it
            }
            // The result is discarded; the call only waits for completion.
            ServiceUrls.imageUrls(service).blockingGet()

        }
    }
}
