package main

import app.article2.Article
import com.evsanor.pressreader.android.oem.Main

/** Opens the article that a launch link asked for (the first one loaded). */
class ArticlesLoadedHandler(private val main: Main) : (List<Article>) -> Unit {
    override fun invoke(articles: List<Article>) {
        val article = articles.firstOrNull() ?: return
        main.navigationController.openArticle(main.routerFragment, article, null)
    }
}
