/*
 * Lists the user actions the catalog screen can send, and the action handler in this package
 * passes each one unchanged to the fragment's view model.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import androidx.compose.ui.geometry.Offset
import app.adapter.CatalogTopLevelFilterItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import item.ItemIdentifiable

sealed interface CatalogAction {
    data class OnPublicationClicked(
        val catalogListItem: ItemIdentifiable,
        val categoryType: PublicationCategoryType
    ) : CatalogAction

    /**
     * Carries the tapped top-level filter together with the Offset recorded for that click.
     */
    data class OnFilterClicked(val topLevelFilter: CatalogTopLevelFilterItem, val offset: Offset) :
        CatalogAction

    data object OnSearchClicked : CatalogAction

    data object OnFiltersClosed : CatalogAction

    data class OnCategoryClicked(val categoryEntity: PublicationCategoryEntity) : CatalogAction

    /**
     * Being data classes, two actions with the same category and index compare equal.
     */
    data class OnLoadMore(val categoryType: PublicationCategoryType, val index: Int) : CatalogAction

    data class OnReload(val categoryType: PublicationCategoryType, val index: Int) : CatalogAction

    data class OnInitCategory(
        val categoryType: PublicationCategoryType
    ) : CatalogAction

    /**
     * This is a plain class rather than a data object, so each instance is distinct and equality
     * is by identity.
     */
    class OnEmptyAction() : CatalogAction
}
