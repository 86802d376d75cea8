/*
 * Turns a category item into a no-argument click action that sends the callback a new
 * PublicationCategoryEntity built from the item's data and type.
 */
package app.category.list

import categories.CategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

class CategoryClickLambda(
    private val onCategoryClick: (PublicationCategoryEntity) -> Unit,
    private val categoryInfo: CategoryItem,
) : () -> Unit {
    override fun invoke() {
        onCategoryClick(
            PublicationCategoryEntity(
                categoryInfo.data,
                categoryInfo.type
            )
        )
    }
}
