/*
 * The book id it holds doubles as its list item id.
 */
package categories

import item.ItemIdentifiable

/** A book in a catalog category, opened by its id. */
class ToggleItem(val id: Long) : ItemIdentifiable {
    override fun getItemId(): Long = id
}
