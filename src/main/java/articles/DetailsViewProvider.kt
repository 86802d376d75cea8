package articles

import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * Reads the fragment's field on every call, so it reflects resets.
 */
class DetailsViewProvider(private val fragment: ArticleFragment): () -> ArticleDetailsView? {
    override fun invoke() = fragment.articleDetailsView
}
