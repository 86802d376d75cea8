package feed.rules2

import app.catalog.items.ArticleItem
import com.google.android.gms.internal.measurement.q6_2
import java.util.LinkedList

class ThreeItemsWeightRule : Rule {
    override val type: Int
        get() = 206
    override val minimumItems: Int
        get() = 3

    /**
     * Needs three articles with covers on the second and third. Their combined q6_2 value doubled
     * must reach the first's q6_2 value plus its text length.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                items[1].content.cover != null &&
                items[2].content.cover != null &&
                (q6_2.a(
                    items[1]
                ) + q6_2.a(items[2])) * 2 >= (q6_2.a(items[0]) + (items[0].content.text()?.length?: 0))
    }

}
