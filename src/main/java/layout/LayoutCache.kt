/*
 * reset locks on the item itself, so clearing layout is ordered against any other code that
 * synchronizes on that item.
 */
package layout

import app.library.LibraryItem

/**
 * The parsed layout that an item keeps in memory; a new activation drops it so that the next
 * reader builds it again with the new expunges.
 */
object LayoutCache {
    @JvmStatic
    fun reset(item: LibraryItem) {
        synchronized(item) {
            item.layout = null
        }
    }
}
