/*
 * Keeps the article shown on a web video screen and passes access preloading and checking to the
 * access context. When a NullWebVideoSource event arrives, it reports a share to analytics.
 */
package com.evsanor.pressreader.android.oem.fragment.webVideo

import app.access.AccessContext
import app.article2.Article
import app.browse.CompositeAnalyticsTracker
import io.ArticleHandler
import ni.AuthorizationPresenter
import ni.ViewAction
import ni.ViewEvent

class WebVideoViewModel(
    private val rssUserAccessUseCase: AccessContext,
    private val analyticsService: CompositeAnalyticsTracker
): AuthorizationPresenter<ArticleHandler, ViewAction, ViewEvent>() {

    var currentArticle: Article? = null

    fun setArticle(article: Article) {
        this.currentArticle = article
    }

    fun preloadUserAccess(article: Article) {
        rssUserAccessUseCase.preloadUserAccess(article)
    }

    /**
     * Suspends for as long as the access check does, so callers must launch it in a coroutine.
     */
    suspend fun initializeViewModel(article: Article) {
        rssUserAccessUseCase.checkUserAccess(article)
    }

    /**
     * The initial state is a loading ArticleHandler.
     */
    override fun initialState(): ArticleHandler {
        return ArticleHandler()
    }

    override fun handleEvent(event: ViewEvent) {
        // Every event must be a WebVideoSource, since the cast throws ClassCastException
        // otherwise; subtypes other than NullWebVideoSource are ignored.
        when (event as WebVideoSource) {
            is WebVideoSource.NullWebVideoSource -> {
                // Without a current article the event is dropped; otherwise the first span's video
                // id and the long article id are sent.
                currentArticle?.let {
                    analyticsService.onShareRequested(it.findFirstSpan().videoId, it.baseLongArticleId)
                }
            }
            else -> {}
        }
    }
}
