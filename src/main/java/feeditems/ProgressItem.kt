/*
 * Sets view type -2 at construction; a subclass such as LoadingItem changes it again in its own
 * init block.
 */
package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/** The loading row at the end of a feed while the next page is requested. */
open class ProgressItem(item: ListItem?) : AdapterItem(item) {
    init {
        changeViewType(-2)
    }
}
