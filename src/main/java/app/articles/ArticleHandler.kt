/*
 * A single-method callback; each loaded article comes as its own call.
 */
package app.articles

import app.article2.Article

/** Told about each article a feed has loaded, before the feed hands its items on. */
interface ArticleHandler {
    fun onArticle(article: Article)
}
