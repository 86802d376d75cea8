/*
 * Turns a raw search result into list items through distributeItems. It wraps them with 0 and the
 * query text in an ArticlesSearchResult inside a Success. It passes that to k only when d() equals
 * searchCallback, the loading resource given at creation, so results of a superseded search are
 * dropped.
 */
package app.catalog.load

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.downloads.Resource
import app.catalog.items.ListItem
import app.search3.SearchArticleParams

class ArticlesSearchLambda(
    val articlesViewModel: SearchRepository,
    val searchCallback: Resource.Loading<ArticlesSearchResult>?,
    val articleTextSource: SearchArticleParams,
) : (List<Any>) -> Unit {

    override fun invoke(list: List<Any>) {
        val articlesSearchResult = ArrayList<ListItem<*>>()
        articlesViewModel.distributeItems(articlesSearchResult, list)
        val liveData = articlesViewModel.articlesLiveData
        if (liveData.d() == searchCallback) {
            liveData.k(
                Resource.Success(
                    ArticlesSearchResult(articlesSearchResult, 0, articleTextSource.query.text),
                    false
                )
            )
        }
    }
}
