/*
 * The item id is the constructor id; displayName has no part in it.
 */
package categories

import item.ItemIdentifiable

/** A publication in a catalog category; opening it shows its issues by its name. */
class GroupItem(val displayName: String, private val id: Long) : ItemIdentifiable {
    override fun getItemId(): Long = id
}
