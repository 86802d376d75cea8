/*
 * An Rx mapper that parses each object in a reply's "Articles" array with ArticleParser.
 */
package articles

import app.article2.Article
import app.article3.ArticleParser
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/** The articles of an articles/GetItems answer ("Articles"). */
class ArticleItemsMapper : Function<JsonElement, List<Article>> {
    override fun apply(response: JsonElement): List<Article> {
        // A missing "Articles" key gives an empty list; a reply that is not a JSON object throws.
        val articles = response.asJsonObject.getAsJsonArray("Articles") ?: return emptyList()
        return articles.map { ArticleParser.parseArticle(it.asJsonObject) }
    }
}
