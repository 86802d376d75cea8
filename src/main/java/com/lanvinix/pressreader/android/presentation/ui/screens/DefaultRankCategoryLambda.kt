/*
 * Turns any ZeroIdAdapter selection into a category click. The item passed in is never read, so
 * every call sends the same action: a general category built with 0L, "rank desc" ordering and the
 * date string "0".
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import app.adapter.ZeroIdAdapter
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

internal class DefaultRankCategoryLambda(private val onAction: (CatalogAction) -> Unit) : Function1<ZeroIdAdapter, Unit> {
    override fun invoke(item: ZeroIdAdapter) {
        // Open a general category sorted by rank
        val params = GeneralCategoryApiParams(algorithm = "rank desc", date = 0L.toString())
        val type = PublicationCategoryType.GeneralCategory(0L, params)
        // The view model answers OnCategoryClicked by emitting NavigationEvent.OpenCategory with
        // this entity, so a click navigates and does not load in place.
        val entity = PublicationCategoryEntity(categoryName = null, categoryType = type)
        onAction(CatalogAction.OnCategoryClicked(entity))
    }
}
