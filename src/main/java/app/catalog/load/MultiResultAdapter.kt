/*
 * Serves as an RxJava mapping function chosen by tag. Tags 0 to 2 call target as a lambda and cast
 * the result to a MaybeSource, a nullable paged books result or issue data. Any other tag merges
 * an array of search responses into one article list, using target as a language search feed.
 * accept always calls target as a lambda.
 */
package app.catalog.load

import app.article3.ArticleParser
import app.articles.LanguageSearchFeed
import nj.BooksPagedResult
import app.library.IssueData
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.logging.Logger2
import io.reactivex.MaybeSource as MaybeResult
import com.google.gson.JsonElement

class MultiResultAdapter(private val tag: Int, private val target: Any) : Function2<Any?, Any?>, Consumer<Any?> {

    override fun accept(value: Any?) {
        (target as Function1<Any?, Any?>).invoke(value)
    }

    override fun apply(t: Any): Any? =
        when (tag) {
            0 -> (target as Function1<Any?, Any?>).invoke(t) as MaybeResult<Any?>
            1 -> (target as Function1<Any?, Any?>).invoke(t) as BooksPagedResult?
            2 -> (target as Function1<Any?, Any?>).invoke(t) as IssueData
            else -> {
                // Each element is a response object whose Articles array is read in order, so the
                // result keeps response order, then article order.
                val elements = t as Array<Any?>
                val feed = target as LanguageSearchFeed
                val articles = ArrayList<Any?>()
                for (element in elements) {
                    val feedResult = element as JsonElement
                    val articlesArray = feedResult.asJsonObject.get("Articles").asJsonArray
                    for (articleElement in articlesArray) {
                        try {
                            val article = ArticleParser.parseArticle(articleElement.asJsonObject)
                            articles.add(article)
                        } catch (ex: RuntimeException) {
                            Logger2.error(ex)
                            // keep a placeholder for an article that could not be parsed
                            val articleId = articleElement.asJsonObject.get("ArticleId").asString
                            val dummy = feed.issue.articlesByUuid[articleId]
                            articles.add(dummy)
                        }
                    }
                }
                // There is one entry per article element; for example, two responses with 3 and 2
                // articles give 5 entries.
                articles
            }
        }
}
