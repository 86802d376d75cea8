/*
 * Opens the first loaded article in the article flow through Main's navigation controller.
 */
package main

import app.article2.Article
import app.articles.EmptyFeed
import com.evsanor.pressreader.android.oem.Main

/** Opens the article that a launch link asked for (the first one loaded). */
class ArticlesLoadedHandler(private val main: Main) : (List<Article>) -> Unit {
    override fun invoke(articles: List<Article>) {
        // An empty list opens nothing, and articles after the first are ignored.
        val article = articles.firstOrNull() ?: return
        // The link's article is paged on its own (a feed of its own), not in a feed it is not part of.
        main.navigationController.openArticleInFlow(main.routerFragment, null, article, EmptyFeed(null))
    }
}
