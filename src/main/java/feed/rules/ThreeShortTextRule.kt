/*
 * Accepts three or more articles when the first article's text score, multiplied by the system
 * font scale, stays below 350. Images are not checked.
 */
package feed.rules

import android.content.Context
import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles without images when the first one's text is short: its score (title length
 * times 1.5 plus summary length), scaled by the user's font size, stays under 350.
 */
class ThreeShortTextRule(private val context: Context) : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // A score of 270 matches at font scale 1.0. At 1.3 it grows to 351 and does not match.
        return items.size >= 3 &&
                ((items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getPreviewText()?.length ?: 0)) *
                context.resources.configuration.fontScale < 350
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 412
}
