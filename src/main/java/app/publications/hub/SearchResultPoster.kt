/*
 * Discards the received result and recomputes the combined search results from the search view
 * model, setting them on the LiveData from the calling thread.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultPoster(
    private val liveData: MutableLiveData<Resource<PublicationsSearchResult>>,
    private val searchVm: SearchViewModel,
) : (Resource<PublicationsSearchResult>) -> Unit {
    override fun invoke(unused: Resource<PublicationsSearchResult>) {
        liveData.value = searchVm.combineSearchResults()
    }
}
