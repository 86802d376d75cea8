/*
 * Wraps parseArticle of app.article3.ArticleParser as a function value, the form that
 * CollectionsMapper's parser takes.
 */
package app.catalog.items

import app.article2.Article
import com.google.gson.JsonObject

/**
 * Parses the article of a feed entry's Data object.
 */
class ArticleParser : (JsonObject) -> Article {
    override fun invoke(json: JsonObject): Article = app.article3.ArticleParser.parseArticle(json)
}
