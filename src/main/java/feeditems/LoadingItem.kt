/*
 * Kotlin runs ProgressItem's init block first, so its view type of -2 is replaced here by -3.
 */
package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/** The full-screen loading row of a feed that has no rows yet; like the end's loading row, the page's arrival takes it away. */
class LoadingItem(item: ListItem?) : ProgressItem(item) {
    init {
        changeViewType(-3)
    }
}
