/*
 * Runs once a swipe has settled on a page and switches the fragment's tracking to the article now
 * current in the view model. It stops the previous details view's read timer, finds the new
 * details view by its tag, records the opened page and restarts the timer. It then rebinds the
 * preview click listener and toolbar, sends a navigation analytics event and shows a translation
 * when one applies. It reads the view model's current article, so that must already be updated
 * when run is called.
 */
package articles

import app.article.ArticleViewType
import app.binding.NativeFlowBinding
import app.authorization.SecondaryActionClickListener
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import app.articles.LanguageSearchFeed
import app.article2.Article
import app.reading.ArticleViewMode

class ArticleSwipeRunnable(
    private val fragment: ArticleFragment,
    private val viewHolder: NativeFlowBinding,
    private val event: String,
    private val fromX: Int,
    private val toX: Int
) : Runnable {

    override fun run() {
        // The old view's timer is stopped before the field is replaced, because after that the old
        // view can no longer be reached.
        fragment.articleDetailsView?.readTimeTracker?.stop()
        fragment.articleDetailsView =
            viewHolder.viewPager.findViewWithTag(
                fragment.viewModel.currentArticle.displayTitle
            )

        val pageUid = (fragment.viewModel.currentArticle.title
            ?: fragment.viewModel.currentArticle.copyright ?: fragment.viewModel.currentArticle.getHeadline(true)
                ?.text.hashCode()).toString()

        fragment.viewModel.onArticleOpened(pageUid)
        fragment.articleDetailsView?.let {
            // restart the reading timer for the newly shown article
            it.readTimeTracker.startTime = System.currentTimeMillis()
            val article = fragment.viewModel.currentArticle
            fragment.articleSelectedListener?.onArticleSelected(article)
        }

        val listener =
            SecondaryActionClickListener(
                2,
                fragment
            )

        viewHolder.panelAnimatedPreview.setOnClickListener(listener)
        fragment.articleDetailsView?.setupCoordinator(viewHolder.toolbar)

        if (fragment.isInitialSelection) fragment.isInitialSelection = false

        val current =
            fragment.viewModel.currentArticle

        sendAnalyticsEvent(current)

        val language = fragment.translation
        val translatedTitle = fragment.translatedArticleTitle
        // A translation the user already made for this exact title takes priority; otherwise, in
        // text view only, the repository may supply an automatic language pair.
        if (translatedTitle != null && translatedTitle == fragment.viewModel.currentArticle.title && language != null) {
            fragment.articleDetailsView?.showTranslation(language)
        } else if (fragment.viewMode == ArticleViewMode.TextView) {
            val translatedLanguage = fragment.viewModel.autoTranslationRepository.getPairForLanguage(
                fragment.viewModel.currentArticle.subtitle,
                ArticleViewType.ARTICLE_DETAILS,
                fragment.feed
            )
            if (translatedLanguage != null) {
                fragment.articleDetailsView?.showTranslation(translatedLanguage)
            }
        }
    }

    private fun sendAnalyticsEvent(
        article: Article,
    ) {
        val viewModel = fragment.viewModel
        // The direction comes only from the two x values, for example fromX 300 and toX 100 give
        // "left", and equal values give "right".
        val navigationDirection = if (fromX > toX) "left" else "right"
        val isSearch = viewModel.provider is LanguageSearchFeed

        // indexOf returns -1 when the article is missing and 0 when it is first, and both cases
        // give no previous item.
        val previousItem = viewModel.getArticles().let{ articles ->
            val currentIndex = articles.indexOf(article)
            if (currentIndex > 0) {
                articles.getOrNull(currentIndex - 1)
            } else null
        }
        viewModel.analyticsService.trackArticleNavigation(
            event,
            navigationDirection,
            article,
            previousItem,
            isSearch
        )
    }
}
