/*
 * Turns a (category type, index) callback into CatalogAction.OnLoadMore; the view model reads only
 * the type and ignores the index.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

internal class CategoryIndexActionLambda(private val onAction: (CatalogAction) -> Unit) : Function2<PublicationCategoryType, Int, Unit> {
    override fun invoke(categoryType: PublicationCategoryType, index: Int) {
        onAction(CatalogAction.OnLoadMore(categoryType, index))
    }
}
