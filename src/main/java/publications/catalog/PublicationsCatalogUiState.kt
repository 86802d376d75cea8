package publications.catalog

import app.geo2.StatusItem
import item.ItemIdentifiable
import settings.EmptyInfo

/**
 * Every field has a default, so an empty instance renders the grid path with no status indicator.
 */
data class PublicationsCatalogUiState(
    val catalogSettings: EmptyInfo = EmptyInfo(0),
    val hotSpotStatus: StatusItem? = null,
    val categories: List<ItemIdentifiable> = listOf(),
)
