package app.category.list

import category.PublicationItem
import item.ItemIdentifiable

/**
 * Click handler that passes the given item on as its identifiable form.
 */
class CategoryItemClickLambda(
    private val onCategoryClick: (ItemIdentifiable) -> Unit,
    category: PublicationItem
) : () -> Unit {
    private val category: ItemIdentifiable = category

    override fun invoke() {
        onCategoryClick(category)
    }
}
