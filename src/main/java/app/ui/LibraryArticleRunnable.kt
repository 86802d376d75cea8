/*
 * RxJava Action that asks the library fragment to refresh the given article when run; it keeps
 * both referenced until it is discarded.
 */
package app.ui

import app.article2.Article
import com.evsanor.pressreader.android.oem.fragment.OemMyLibraryFragment
import io.reactivex.functions.Action

class LibraryArticleRunnable(
    private val fragment: OemMyLibraryFragment,
    private val article: Article
) : Action {
    override fun run() {
        fragment.refreshArticle(article)
    }
}
