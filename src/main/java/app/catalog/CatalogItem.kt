package app.catalog

import java.util.Date

/**
 * A publication issue as the catalog services list it: its cid, issue date and page size.
 */
data class CatalogItem(
    val cid: String,
    val issueDate: Date?,
    val width: Int?,
    val height: Int?
)
