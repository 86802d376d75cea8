/*
 * Lets one object act as an RxJava consumer and a mapping function, with behaviour chosen by tag.
 * Tag 1 calls target as a lambda and casts its result to a books list item. Any other tag treats
 * target as a JSON array of articles and merges it into the incoming list of catalog items. The
 * merge first indexes the array by each element's Id, then adds the matching parsed articles to
 * the links of each article item. accept always calls target as a lambda, so target must suit the
 * role the instance is used in.
 */
package app.catalog.load

import app.books.BooksListItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.logging.Logger2
import app.article2.Article
import com.google.gson.JsonArray
import app.article3.ArticleParser
import java.util.HashMap

class ArticlesMerger(private val tag: Int, private val target: Any) : Consumer<Any?>, Function2<Any?, Any?> {

    override fun accept(t: Any?) {
        (target as (Any?) -> Unit).invoke(t)
    }

    override fun apply(t: Any): Any? {
        when (tag) {
            1 -> return (target as (Any?) -> Any?).invoke(t) as BooksListItem
            else -> {
                val items = t as List<ListItem>
                val articles = target as JsonArray
                if (articles.size() > 0) {
                    // Articles are keyed by their string Id, so a duplicate Id keeps the article
                    // parsed last.
                    val map = HashMap<String, Article>(articles.size())
                    for (element in articles) {
                        try {
                            val jo = element.asJsonObject
                            val id = jo.get("Id").asString
                            map[id] = ArticleParser.parseArticle(element.asJsonObject)
                        } catch (e: Exception) {
                            // An element with no Id, a non-object element or a parse failure is
                            // logged and skipped, so it never matches a feed item.
                            Logger2.error(e)
                        }
                    }
                    // attach the parsed linked articles to each article item
                    for (listItem in items) {
                        if (listItem is ArticleItem) {
                            val item = listItem
                            val article = item.article
                            // Feed items are visited in their own order, so links are added in
                            // feed order, and a feed item with no parsed article is ignored.
                            if (article.links != null) {
                                for (feedItem in article.feedItems) {
                                    if (map.containsKey(feedItem.id)) {
                                        val baseArticle = map[feedItem.id]
                                        if (baseArticle != null) {
                                            // The parsed article object is shared, so when two
                                            // items point at the same Id, both get the same
                                            // instance and it keeps the section set last.
                                            baseArticle.setHomeFeedSection(feedItem.section)
                                            item.article.links.add(baseArticle)
                                        }
                                    }
                                }
                            }
                            // Options are set on every article item, even one without links, but
                            // only when the array is non-empty.
                            item.options = ArticleItem.ArticleItemOptions(
                                false, false, false, false,
                                true, true, true
                            )
                        }
                    }
                }
                // The same list instance is returned, changed in place; an empty array leaves it
                // as it was.
                return items
            }
        }
    }
}
