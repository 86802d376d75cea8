/*
 * Wraps an article for the feed adapter and adds a mutable layout style.
 */
package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ArticleItem

/** A feed row that shows one article; style picks the article layout variant (0 = default). */
class ArticleAdapterItem(item: ArticleItem) : AdapterItem(item) {
    var style: Int = 0
}
