package com.evsanor.pressreader.android.flow.articles

import app.article2.Article
import ni.ViewState

sealed interface ArticleEvent2 : ViewState {
    object Idle : ArticleEvent2
    data class ArticleInit(val articles: List<Article>) : ArticleEvent2
    data class ArticleLoaded(val articles: List<Article>) : ArticleEvent2
    /**
     * Both positions are indices into the loaded article list; oldPosition starts at 0.
     */
    data class ArticlePositionUpdate(
        val oldPosition: Int,
        val newPosition: Int
    ) : ArticleEvent2
}
