package homecallbacks

import app.article2.Article
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import io.reactivex.functions.Action

/** Opens the article in the reader once its access is granted. */
class OpenArticleConsumer(private val fragment: OemHomeFragment, private val article: Article) : Action {
    override fun run() {
        fragment.openArticleReader(article)
    }
}
