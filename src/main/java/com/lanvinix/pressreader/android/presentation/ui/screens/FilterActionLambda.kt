/*
 * Forwards a top-level filter tap and its on-screen offset as OnFilterClicked; the view model
 * stores both in its filter state.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import androidx.compose.ui.geometry.Offset
import app.adapter.CatalogTopLevelFilterItem

internal class FilterActionLambda(private val onAction: (CatalogAction) -> Unit) : Function2<CatalogTopLevelFilterItem, Offset, Unit> {
    override fun invoke(filter: CatalogTopLevelFilterItem, offset: Offset) {
        onAction(CatalogAction.OnFilterClicked(filter, offset))
    }
}
