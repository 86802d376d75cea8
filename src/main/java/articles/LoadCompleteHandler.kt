/*
 * Clears the view model's paging-request flag once a page loads; the loaded items are ignored.
 */
package articles

import com.evsanor.pressreader.android.flow.articles.ArticleViewModel

class LoadCompleteHandler(private val model: ArticleViewModel): (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        model.pagingRequested = false
    }
}
