/*
 * Stateless singleton that reduces a mixed list to the articles it carries, keeping only
 * ArticleItem elements in their input order.
 */
package app.media.browse

import app.catalog.items.ArticleItem
import app.article2.Article
import kotlin.jvm.internal.Lambda

object FlattenFlowBlocksLambda : Lambda<List<Article>>(1), Function1<Any?, List<Article>> {

    override operator fun invoke(p1: Any?): List<Article> {
        val value = p1 as List<*>
        val list = value.filterIsInstance(ArticleItem::class.java)
        val list2 = ArrayList<Article>()
        val iterator = list.iterator()
        // Each article is followed by its linked articles.
        while (iterator.hasNext()) {
            val next = iterator.next()
            val article = next.article
            val articles = mutableListOf(article)
            val list3 = article.links
            if (list3 != null) {
                articles.addAll(list3)
            }
            // For example, [A with links L1 and L2, a non-article item, B with null links] gives
            // [A, L1, L2, B]; repeated articles are not removed.
            list2.addAll(articles)
        }
        return list2
    }
}
