package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem

import java.util.LinkedList

class ThreeItemsWeightRule : Rule {
    override val type: Int
        get() = 206
    override fun itemCount(): Int = 3

    /**
     * Needs three articles with covers on the second and third. Their combined weighted block
     * lengths doubled must reach the first's weighted block length plus its text length.
     */
    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                items[1].article.region != null &&
                items[2].article.region != null &&
                (weightedBlockLength(
                    items[1]
                ) + weightedBlockLength(items[2])) * 2 >= (weightedBlockLength(items[0]) + (items[0].article.getPreviewText()?.length?: 0))
    }

    private fun weightedBlockLength(item: ArticleItem): Double {
        return (item.article.getHeadline(true)?.text?.length ?: 0) * 1.5
    }

}
