/*
 * Turns a click on a category action item into a general-category entity and hands that entity to
 * the supplied callback.
 */
package app.category.list

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import categories.ActionItem

class GeneralCategoryClickLambda(
    private val onCategoryClick: (p0: PublicationCategoryEntity) -> Unit
) :
    Function1<ActionItem, Unit> {
    /**
     * The clicked item is not read. Every click builds the same entity: a general category with id
     * 0, algorithm "rank desc" and date "0".
     */
    override fun invoke(category: ActionItem) {
        onCategoryClick(
            PublicationCategoryEntity(
                null,
                PublicationCategoryType.GeneralCategory(
                    id = 0L,
                    params = GeneralCategoryApiParams(
                        algorithm = "rank desc",
                        date = 0.toString(),
                    )
                )
            )
        )
    }
}
