/*
 * Handles a failed titles load. It converts the throwable into an error Resource and stores it as
 * the loader's catalog state before notifying the callback, so the callback reads the new state.
 */
package catalog

import app.downloads.Resource
import app.utils.toConnectionError
import com.evsanor.pressreader.android.core.catalog.Issue

class CatalogErrorCallback(
        private val loader: CatalogLoader,
        private val callback: (Resource<List<Issue>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val error: Resource<List<Issue>> = throwable.toConnectionError(loader.resourcesManager)
        loader.catalogResource = error
        callback(error)
    }

}
