/*
 * Its list item id is the id it was built with, unchanged.
 */
package categories

import item.ItemIdentifiable

/** A category button in a catalog row; a tap on it opens the general category. */
class ActionItem(private val id: Long) : ItemIdentifiable {
    override fun getItemId(): Long = id
}
