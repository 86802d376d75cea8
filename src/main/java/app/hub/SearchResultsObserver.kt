/*
 * Turns each successful search result into the data source's next page. Items from startOffset to
 * the end are pushed to the current emitter, which is then completed; an empty tail sets
 * endReached instead. Results that are not Resource.Success are ignored.
 */
package app.hub

import androidx.lifecycle.Observer
import app.catalog.items.ListItem
import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class SearchResultsObserver(private val source: SearchArticleDataSource) : Observer<Any> {
    override fun onChanged(result: Any) {
        if (result is Resource.Success<*>) {
            val articles = result.data as ArticlesSearchResult
            val current = articles.items.orEmpty()
            // For example, 30 items with startOffset 20 give the 10 new items at indices 20 to 29.
            // If startOffset is greater than the item count, subList throws.
            val newArticles = current.subList(articles.startOffset, current.size)
            if (newArticles.isEmpty()) {
                source.endReached = true
            } else {
                source.resultEmitter?.onNext(newArticles as List<ListItem>)
                source.resultEmitter?.onComplete()
            }
        }
    }
}
