/*
 * Invoked with each search page. It compares the view model's current live data value with the
 * loading state this search stored, and only when they are equal does it post a Success whose flag
 * is the page's canRetry.
 */
package app.catalog.load

import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Publishes a search page while this search's loading state is still current, so a late result of
 * an older search is dropped. More pages may follow when the page came back full.
 */
class FullPageChecker(
    val viewModel: PublicationSearchViewModel,
    val searchCallback: Resource.Loading<PublicationsSearchResult>?,
) : (PublicationsSearchResult) -> Unit {

    override fun invoke(result: PublicationsSearchResult) {
        // A newer search puts its own value into the live data, so a late page no longer matches
        // and is dropped; a null searchCallback matches only a null value.
        if (viewModel.resultLiveData.value == searchCallback) {
            viewModel.resultLiveData.setValue(Resource.Success(result, result.newspapers.canRetry))
        }
    }
}
