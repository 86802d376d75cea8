/*
 * Wraps a group item as a no-argument action that hands it, as ItemIdentifiable, to the callback.
 */
package app.category.list

import categories.GroupItem
import item.ItemIdentifiable

class CategoryItemClickLambda(
    private val onCategoryClick: (ItemIdentifiable) -> Unit,
    category: GroupItem
) : () -> Unit {
    private val category: ItemIdentifiable = category

    override fun invoke() {
        onCategoryClick(category)
    }
}
