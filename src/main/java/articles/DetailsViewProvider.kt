package articles

import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * Reads the fragment's field on every call; after a reset the shown page is looked up again in the
 * pager by the current article's tag.
 */
class DetailsViewProvider(private val fragment: ArticleFragment): () -> ArticleDetailsView? {
    override fun invoke(): ArticleDetailsView? {
        if (fragment.resetPending && fragment.view != null) {
            fragment.resetPending = false
            fragment.articleDetailsView = fragment.articleContent.viewPager.findViewWithTag(fragment.viewModel.currentArticle.displayTitle)
        }
        return fragment.articleDetailsView
    }
}
