package publications.catalog

import app.geo2.StatusItem
import item.ItemIdentifiable
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import emptystate.EmptyInfo

/**
 * Every field has a default, so an empty instance renders the grid path with no status indicator.
 */
data class PublicationsCatalogUiState(
    /** The category the view model opened last (none at first). */
    val category: PublicationCategoryType? = null,
    val catalogSettings: EmptyInfo = EmptyInfo(0),
    val hotSpotStatus: StatusItem? = null,
    val categories: List<ItemIdentifiable> = listOf(),
)
