package articles

import com.evsanor.pressreader.android.flow.articles.ArticleViewModel
import r30.a_2

class LoadErrorHandler(private val model: ArticleViewModel): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // A failed load also clears the paging flag before logging.
        model.pagingRequested = false
        a_2.a.d(error)
    }
}
