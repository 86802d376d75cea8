/*
 * A closed set of article view states; the data classes compare by their article lists or
 * positions, and Idle is a singleton.
 */
package com.evsanor.pressreader.android.flow.articles

import app.article2.Article
import ni.ViewState

sealed interface ArticleState : ViewState {
    object Idle : ArticleState
    data class ArticleInit(val articles: List<Article>) : ArticleState
    data class ArticleLoaded(val articles: List<Article>) : ArticleState
    /**
     * Both positions are indices into the loaded article list; oldPosition starts at 0.
     */
    data class ArticlePositionUpdate(
        val oldPosition: Int,
        val newPosition: Int
    ) : ArticleState
}
