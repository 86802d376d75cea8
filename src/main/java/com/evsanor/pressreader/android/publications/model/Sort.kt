/*
 * Lists the orders a hub section can use and maps each one to the catalog's sort order, one to
 * one. The when has no else branch, so a new constant must be mapped before the code compiles.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The order of a hub section's items (read by name from the hub configuration).
 */
enum class Sort {
    Order,
    Date,
    Rate,
    Alpha
}

/** The catalog sort order of a section sort; alphabetical sections sort by title. */
fun Sort.toNewspaperFilterSortType(): NewspaperFilter.SortOrder = when (this) {
    Sort.Order -> NewspaperFilter.SortOrder.Order
    Sort.Date -> NewspaperFilter.SortOrder.Date
    Sort.Rate -> NewspaperFilter.SortOrder.Rate
    Sort.Alpha -> NewspaperFilter.SortOrder.Title
}
