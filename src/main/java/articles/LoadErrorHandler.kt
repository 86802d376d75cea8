/*
 * On a failed load, clears the view model's paging-request flag and logs the error through Timber.
 */
package articles

import com.evsanor.pressreader.android.flow.articles.ArticleViewModel
import timber.log.Timber

class LoadErrorHandler(private val model: ArticleViewModel): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        model.pagingRequested = false
        Timber.e(error)
    }
}
