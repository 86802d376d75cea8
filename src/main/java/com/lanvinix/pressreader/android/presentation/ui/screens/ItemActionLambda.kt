/*
 * Reports a tapped item as OnPublicationClicked, tagged with the category type of its source.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import categories.CategoryItem
import item.ItemIdentifiable

internal class ItemActionLambda(private val onAction: (CatalogAction) -> Unit, val source: ItemIdentifiable) : Function1<ItemIdentifiable, Unit> {
    override fun invoke(item: ItemIdentifiable) {
        // Throws ClassCastException unless source is a CategoryItem.
        onAction(CatalogAction.OnPublicationClicked(item, (source as CategoryItem).type))
    }
}
