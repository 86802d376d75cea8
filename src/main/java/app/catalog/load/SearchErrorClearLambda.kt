/*
 * Turns a failed publication search into an error built from the current result with an empty
 * message. It does so only while resultLiveData still holds the loading resource this request set;
 * otherwise a newer search owns the state.
 */
package app.catalog.load

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.downloads.Resource

class SearchErrorClearLambda(
    val viewModel: PublicationSearchViewModel,
    val searchCallback: Resource.Loading<PublicationsSearchResult>?,
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        // if it is still running
        if (viewModel.resultLiveData.value == searchCallback) {
            val liveData = viewModel.resultLiveData
            liveData.setValue(liveData.value?.let { Resource.error(it, "", true) })
        }
    }
}
