/*
 * Computes a Boolean from the search view model and posts it to the given LiveData each time it is
 * invoked, without reading the value passed in.
 */
package app.publications.hub

import app.downloads.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

/**
 * Lambda to update loading visibility when search result changes
 */
class LoadingVisibilityLambda(
    private val liveData: androidx.lifecycle.MutableLiveData<Boolean>,
    private val viewModel: SearchViewModel
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val vm = viewModel
        var booleanResult = vm.hasError.value ?: false
        // On the Articles tab the result is true only when an articles result exists and is not
        // Empty, and any other tab uses hasError, which defaults to false.
        if (vm.selectedFilter.value == SearchPagerAdapter.SearchTab.Articles) {
            val articles = vm.articlesSearchResult.value
            booleanResult = articles != null && articles !is Resource.Empty
        }
        liveData.postValue(booleanResult)
    }
}
