/*
 * Rx Action that, when run, asks the fragment to refresh the article captured at construction.
 */
package quareto

import app.article2.Article
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class OpenArticleTask(private val fragment: QuareToFragment,
                      private val article: Article) : io.reactivex.functions.Action {
    override fun run() {
        fragment.refreshArticle(article)
    }
}
