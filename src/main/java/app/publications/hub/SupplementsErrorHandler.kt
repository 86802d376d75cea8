/*
 * Error callback for supplements that logs the throwable. If the suggestions result already has a
 * value, it posts an error with the server-contact message and that value's data; otherwise it
 * posts null.
 */
package app.publications.hub

import app.downloads.Resource
import app.logging.Logger2
import com.evsanor.theborneopost.android.R

class SupplementsErrorHandler(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger2.d(t)
        val observer = viewModel.suggestionsResult
        val oldValue = observer.value
        val newValue = if (oldValue == null) null else {
            val msg = viewModel.resourcesManager.getString(R.string.error_contacting_server)
            val data = observer.value
            Resource.Error(msg, cached = true, data = data?.data)
        }
        observer.postValue(newValue)
    }
}
