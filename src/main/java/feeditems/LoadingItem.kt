package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/** The full-screen loading row of a feed that has no rows yet. */
class LoadingItem(item: ListItem?) : AdapterItem(item) {
    init {
        changeViewType(-3)
    }
}
