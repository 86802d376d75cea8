/*
 * Search results feed: fetchPage runs a SearchTask, and parseFeed loads the full articles for the
 * region ids in the results. Paging state is a page number and a finished flag, and reset clears
 * both.
 */
package app.articles

import app.bookdetails.JsonItemsMapper
import app.catalog.items.ArticleParser
import app.catalog.items.ListItem
import app.catalog.load.CollectionsMapper
import app.catalog2.ListMapper
import app.catalog2.SortOrder
import app.downloads.NetworkUtils
import app.di5.AppRoot
import search.SearchParams as SearchQuery
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service

class SearchFeed(service: Service?, val params: SearchQuery) : BaseFeed(service) {

    var page = 0
    var finished = false

    class SearchParams : HashMap<String, String?>()

    override fun parseFeed(jsonArticles: JsonArray, parameters: HashMap<String, String?>): io.reactivex.Single<List<ListItem>> {

        val articleIds = HashSet<String>()

        /**
         * Only entries with a non-null RegionId count. Each one gets that id written as Id and a
         * Type of 1 in the input array, and the id joins the fetch set.
         */
        for (articleItem in jsonArticles) {
            val jsonItem = articleItem.asJsonObject
            if (jsonItem.get("RegionId") != null && !jsonItem.get("RegionId").isJsonNull) {
                val articleId = jsonItem.get("RegionId").asString

                jsonItem.addProperty("Id", articleId)

                articleIds.add(articleId)
                jsonItem.addProperty("Type", 1)
            }

        }

        /**
         * Unlike the base parseFeed, this always makes the by-id request, even for an empty set;
         * ListMapper(1) shapes the reply before ArticleParser builds the items.
         */
        return fetchByIds(articleIds, parameters).observeOn(io.reactivex.schedulers.Schedulers.computation()).map(ListMapper(1))
            .let { it.map(CollectionsMapper(ArticleParser())) }
    }

    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        // Searches the downloaded issues with the local SearchTask: the app names no article-search endpoint.
        return io.reactivex.Observable.fromCallable(SearchTask(this) as java.util.concurrent.Callable<List<ListItem>>)
    }

    override fun hasMore(): Boolean = finished
    override fun getSourceName(): String = "search"

    /**
     * Each call returns a new map, because fetchByIds adds language to it.
     */
    override fun getExtraParams(): HashMap<String, String?> {
        val parameters = SearchParams()
        parameters["socialInfoArticles"] = ""
        parameters["comment"] = "LatestByAll"

        return parameters
    }

    override fun reset() {
        finished = false
        page = 0
    }
}
