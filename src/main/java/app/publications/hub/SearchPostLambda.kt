/*
 * Ignores the incoming resource, even one with a null result, and sets the LiveData to whatever
 * combineSearchResults returns now; setting value directly needs the main thread.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchPostLambda(
    private val liveData: MutableLiveData<Resource<PublicationsSearchResult>>,
    private val searchVm: SearchViewModel,
) : (Resource<PublicationsSearchResult?>) -> Unit {
    override fun invoke(resource: Resource<PublicationsSearchResult?>) {
        liveData.value = searchVm.combineSearchResults()
    }
}
