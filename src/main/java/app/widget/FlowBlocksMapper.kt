/*
 * Flattens a mixed block list into articles. Each ArticleItem adds its article, then that
 * article's links in order. Other block types are dropped.
 */
package app.widget

import app.article2.Article
import app.catalog.items.ArticleItem

object FlowBlocksMapper : (List<*>) -> List<Article> {
    override fun invoke(flowBlocks: List<*>): List<Article> {
        return flowBlocks
            .filterIsInstance<ArticleItem>()
            .flatMap { item ->
                buildList {
                    val article = item.article
                    add(article)
                    article.links?.let { addAll(it) }
                }
            }
    }
}
