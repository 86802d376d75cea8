/*
 * Deletes one article's cached row from the articles table, matched by the article's id and the
 * owner's cache name, as a task run through Callable.
 */
package app.articles

import app.logging.Logger2 as Logger
import app.article2.Article
import java.util.concurrent.Callable

class ArticleDeleter(private val owner: CachedProvider<*>, val article: Article) : Callable<Unit> {
    override fun call() {
        val articleId = article.baseLongArticleId
        val database = owner.articleStore.databaseHelper.database
        // With no open database nothing is deleted, and a failing delete is logged rather than
        // thrown, so the task still completes.
        if (database != null) {
            try {
                database.delete(
                    "articles",
                    "article_id=? AND collection_id=?",
                    arrayOf(articleId, owner.cacheFileName)
                )
            } catch (e: Exception) {
                Logger.instance.log(e)
            }
        }
    }
}
