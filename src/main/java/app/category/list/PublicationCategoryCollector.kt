/*
 * Suspends while reporting a category's item count to a callback each time its visibility turns
 * true; it returns only when the calling coroutine is cancelled.
 */
package app.category.list

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import categories.CategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import item.ItemIdentifiable

suspend fun PublicationCategoryCollector(
    isVisible: State<Boolean>,
    onCategoryCount: (PublicationCategoryType, Int) -> Unit,
    categoryInfo: CategoryItem,
    categories: State<List<ItemIdentifiable>>,
) {
    // Reports the category's item count whenever the visibility flow emits true
    snapshotFlow { isVisible.value }.collect { value ->
        if (value) {
            // Only isVisible is read inside the snapshot, so size changes while the category stays
            // visible are not reported again.
            onCategoryCount(
                categoryInfo.type,
                categories.value.size
            )
        }
    }
}
