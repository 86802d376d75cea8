/*
 * Turns the batched article responses of a translated issue into one Article list, keeping the
 * order of the batches and the order within each batch.
 */
package app.articles

import com.google.gson.JsonArray
import app.logging.Logger2 as Logger
import app.article2.Article
import app.article3.ArticleParser as ArticleJsonParser

/**
 * Flattens the zipped JSON arrays into one article list, merging in the page placement, rects and
 * regions from the issue layout.
 */
class ArticleParser(private val owner: IssueArticleProvider) : (Array<Any>) -> List<Article> {
    override fun invoke(args: Array<Any>): List<Article> {
        val result = mutableListOf<Article>()
            for (any in args) {
                // Each argument is one zipped response cast to JsonArray; any other type throws
                // ClassCastException outside the try and fails the whole zip.
                val array = any as JsonArray
                for (je in array) {
                    try {
                        val item = ArticleJsonParser.parseArticle(
                            je.getAsJsonObject()
                        )
                        // The !! throws when the layout has no article with this id; that is a
                        // RuntimeException, so it reaches the catch below just like a parse
                        // failure.
                        val serverArticle = owner.issueLayout.findArticle(item.baseLongArticleId)!!
                        item.placement = serverArticle.placement
                        item.children.addAll(serverArticle.children)
                        item.regions = serverArticle.regions

                        result.add(item)
                    } catch (e: RuntimeException) {
                        Logger.instance.log(e)
                        // The fallback adds the layout's own article for the entry's "ArticleId"
                        // if one is found; otherwise the entry is dropped, so the result can be
                        // shorter than the input.
                        owner.issueLayout.findArticle(
                            je.getAsJsonObject().get("ArticleId")
                                .getAsString()
                        )?.let { result.add(it) }
                    }
                }
            }
        return result
    }
}
