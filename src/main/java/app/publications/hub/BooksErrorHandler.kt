/*
 * Error callback for the books request. It logs the throwable, then posts an error Resource with
 * the server-contact message to the search model's publications result, marked as cached.
 */
package app.publications.hub

import app.downloads.Resource
import app.logging.Logger2
import com.evsanor.theborneopost.android.R

class BooksErrorHandler(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger2.d(t)
        val observer = viewModel.publicationsResult
        val oldValue = observer.value
        // With no earlier value, the error is posted without data.
        val newValue = run {
            val msg = viewModel.resourcesManager.getString(R.string.error_contacting_server)
            val data = observer.value
            // Any data the result already held is carried over into the error.
            Resource.Error(msg, cached = true, data = data?.data)
        }
        // postValue allows this to run off the main thread.
        observer.postValue(newValue)
    }
}
