/*
 * Adds a publication list and one trailing category cell to a lazy list when invoked with its
 * scope. Each publication becomes a PublicationCategoryItem that gets the download-state lookup,
 * the header flag and the category, publication and section callbacks. The trailing cell receives
 * the state holders themselves, not snapshots, so it can read the current list and filter state on
 * its own.
 */
package app.category.list

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import download.DownloadState
import item.ItemIdentifiable
import java.util.Date
import categories.ActionItem
import categories.CategoryItem
import uistate.UiState
import emptystate.EmptyInfo
import kotlinx.coroutines.flow.StateFlow

class PublicationCategoriesRowContent(
    val publicationsState: MutableState<List<ItemIdentifiable>>,
    val downloadState: (String, Date?) -> StateFlow<DownloadState>,
    val showHeader: Boolean,
    val onCategoryClick: (PublicationCategoryEntity) -> Unit,
    val onPublicationClick: (ItemIdentifiable) -> Unit,
    val onSectionClick: (ActionItem) -> Unit,
    val config: EmptyInfo,
    val filterState: MutableState<UiState>,
    val onCategoryTypeClick: (PublicationCategoryType?, Int) -> Unit,
    val stringProvider: CategoryItem
) : Function1<LazyListScope, Unit> {

    override fun invoke(parent: LazyListScope) {
        // Reads the list once, so every publication row in this pass comes from the same snapshot.
        val publications = publicationsState.value
        // Keys come from each item's hashCode, and contentType is the item's runtime class, so
        // only cells of the same class share compositions.
        parent.items(
            items = publications,
            key = { item -> item.hashCode() },
            contentType = { item -> item::class },
        ) { item ->
            PublicationCategoryItem(
                item,
                downloadState,
                showHeader,
                onCategoryClick,
                onPublicationClick,
                onSectionClick
            )
        }

        // Trailing cell after the publications
        parent.item {
            // Gets the same showHeader flag as the rows, passed here as enabled, and reports
            // category-type picks through onCategoryTypeClick.
            CategoryItemContent(
                items = publicationsState,
                emptyInfo = config,
                enabled = showHeader,
                uiState = filterState,
                onCategoryClicked = onCategoryTypeClick,
                category = stringProvider
            )
        }
    }
}
