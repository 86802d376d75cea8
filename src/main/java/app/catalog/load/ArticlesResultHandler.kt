/*
 * Success callback for an article search that merges the given articles, the repository's filtered
 * articles and the received items into one list and publishes it as a success state.
 */
package app.catalog.load

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.catalog.items.ListItem
import app.downloads.Resource

class ArticlesResultHandler(val viewModel: SearchRepository, val expectedState: Resource.Loading<ArticlesSearchResult>, val articles: List<ListItem>) : (Any?) -> Unit {
    override fun invoke(items: Any?) {
        val list = items as List<Any>
        // Only the search that is still loading may publish, so a late response from a replaced
        // search is dropped.
        if (viewModel.publicationsLiveData.value == expectedState) {
            val mixed = ArrayList<Any?>()
            mixed.addAll(articles)
            mixed.addAll(viewModel.filteredArticles)
            SearchRepository.distributeItems(viewModel, mixed, list)
            val m = viewModel.publicationsLiveData
            val result = ArticlesSearchResult(mixed, articles.size, viewModel.searchArticleParams.query.text)
            m.setValue(Resource.Success(result, false))
        }
    }
}
