/*
 * Turns a list item into a spacer row by switching its view type at construction.
 */
package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/** The closing spacer row of a feed that has no more pages. */
class EndItem(item: ListItem?) : AdapterItem(item) {
    init {
        changeViewType(ListItem.ITEM_SPACE)
    }
}
