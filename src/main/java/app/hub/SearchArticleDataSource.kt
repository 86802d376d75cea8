/*
 * Feeds article search results from a SearchViewModel into the BaseFeed paging model. A page
 * request creates a fresh PublishSubject, stores it in resultEmitter, and asks the view model for
 * more articles. SearchResultsObserver watches the view model's results, pushes new items into
 * that subject and completes it, or sets endReached when a load adds nothing. The loaded lists are
 * always read live from the view model's current result.
 */
package app.hub

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.article2.Article
import app.articles.BaseFeed
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.downloads.Resource
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import java.lang.ref.WeakReference

class SearchArticleDataSource(
    service: Service?,
    lifecycleOwner: WeakReference<LifecycleOwner>,
    viewModel: WeakReference<SearchViewModel>
) : BaseFeed(service) {

    /**
     * Replaced on every fetchPage call, so results only ever reach the latest page request.
     */
    var resultEmitter: io.reactivex.subjects.PublishSubject<List<ListItem>>? = null
    var endReached = false

    private val viewModelRef = viewModel

    private val resultsObserver: Observer<Any> = SearchResultsObserver(this)

    init {
        // The observer is registered only if both the lifecycle owner and the view model still
        // exist when this object is built.
        lifecycleOwner.get()?.let { lifecycleOwner -> viewModel.get()?.articlesSearchResult?.observe(lifecycleOwner, resultsObserver) }
    }

    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        // The subject is stored before the load is requested, so the observer has an emitter to
        // feed once results arrive.
        return io.reactivex.subjects.PublishSubject.create<List<ListItem>>().apply { resultEmitter = this }
            .also { viewModelRef.get()?.loadMoreArticles() }
    }

    override fun onStart() {
        viewModelRef.get()?.articlesSearchResult?.removeObserver(resultsObserver)
    }

    override fun reset() {
    }

    override fun hasMore(): Boolean = endReached

    override fun getSourceName(): String = "search_article_list"

    // The items are the view model's search result, so what is set here is not kept.
    override var loadedData: MutableList<ListItem>
        get() {
            return currentItems()?.toMutableList() ?: arrayListOf()
        }
        set(value) {}

    override var loadedArticles: MutableList<Article>
        get() {
            // Only ArticleItem entries are kept, unwrapped to their articles; any other list items
            // are dropped.
            return (currentItems() ?: return arrayListOf())
                .asSequence()
                .filter { it is ArticleItem }
                .map { (it as ArticleItem).article }
                .toMutableList()
        }
        set(value) {}

    /**
     * Returns null when the view model is gone, when it has no Resource yet, or when that resource
     * holds no ArticlesSearchResult.
     */
    private fun currentItems(): List<ListItem>? {
        val viewModel = viewModelRef.get() ?: return null
        val resource = viewModel.articlesSearchResult?.value as? Resource<*> ?: return null
        val searchResult = resource.data as? ArticlesSearchResult ?: return null

        return searchResult.items as List<ListItem>
    }
}
