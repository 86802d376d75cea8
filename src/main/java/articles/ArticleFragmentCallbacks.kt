/*
 * Handles article-screen actions for an ArticleFragment. Opening an article, a feed section or a
 * preview each goes through the fragment's pageController with its dialogRouter.
 * updateTranslationBadge refreshes the shown details view with the translation state and mode,
 * records the article and shows its preview once translation succeeds.
 */
package articles

import app.articles.BaseFeed
import app.article2.Article
import app.downloads.Resource
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class ArticleFragmentCallbacks(fragment: ArticleFragment,
                                        detailsProvider: DetailsViewProvider,
                                        bindingProvider: ArticleBindingProvider,
                                        feed: BaseFeed,
                                        bindingGetter: ArticleBindingGetter): ArticleActionHandler(
                                                fragment, detailsProvider, bindingProvider, feed, bindingGetter) {
    // Read through the base's field, which is set before the base's initializers run.
    override val fragment: ArticleFragment get() = super.fragment as ArticleFragment

    override fun openArticle(article: Article)
    {
        fragment.pageController.openArticle(fragment.dialogRouter, article, null)
    }

    override fun openSection(section: HomeFeedSection)
    {
        fragment.pageController.openFeedSection(fragment.dialogRouter, section)
    }

    override fun openArticlePreview(article: Article) {
        fragment.pageController.openPreview(fragment.dialogRouter, article)
    }

    override fun updateTranslationBadge(resource: Resource<Boolean>, article: Article) {
        fragment.apply {
            // The details view is cached in the fragment and is nulled after a service change;
            // when it is null it is found again in the pager by the article's display title, and
            // if no view has that tag it stays null, so the calls below are skipped.
            if (articleDetailsView == null) {
                val pagerView = binding.articleContent.viewPager
                articleDetailsView = pagerView.findViewWithTag(article.displayTitle) as ArticleDetailsView?
            }
            articleDetailsView?.setTranslationBadge(resource)
            articleDetailsView?.mode = fragment.getArticleMode()
            this@ArticleFragmentCallbacks.setArticle(article)
            // Loading and error states only update the badge.
            if (resource is Resource.Success) {
                this@ArticleFragmentCallbacks.showPreview(this@ArticleFragmentCallbacks.service, article)
            }
        }
    }
}
