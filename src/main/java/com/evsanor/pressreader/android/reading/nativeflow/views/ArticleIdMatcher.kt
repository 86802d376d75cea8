/*
 * Predicate for ArticleEvent streams: accepts an event when its article's title equals the
 * matcher's article title.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import app.article2.Article
import app.events2.ArticleEvent

internal class ArticleIdMatcher(private val article: Article) : (ArticleEvent) -> Boolean {
    override fun invoke(t: ArticleEvent): Boolean {
        return t.article.title == article.title
    }
}
