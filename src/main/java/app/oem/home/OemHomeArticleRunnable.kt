/*
 * RxJava Action that asks the home fragment to refresh the item for the article captured at
 * construction.
 */
package app.oem.home

import app.article2.Article
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import io.reactivex.functions.Action

class OemHomeArticleRunnable(private val fragment: OemHomeFragment, private val article: Article) : Action {
    override fun run() {
        fragment.refreshArticleItem(article)
    }
}
