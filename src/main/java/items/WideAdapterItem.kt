/*
 * The init block sets span to 2 for every instance, whatever item it wraps, including null.
 */
package items

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/**
 * A row that fills the whole width of the two-column flow grid (tablets show an added bookmark
 * this way).
 */
class WideAdapterItem(item: ListItem?) : AdapterItem(item) {
    init {
        span = 2
    }
}
