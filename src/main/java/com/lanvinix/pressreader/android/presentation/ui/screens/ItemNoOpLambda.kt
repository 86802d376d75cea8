/*
 * Takes group item selections without dispatching anything, and never calls the action handler it
 * holds.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import categories.GroupItem

@Suppress("UNUSED_PARAMETER")
internal class ItemNoOpLambda(private val onAction: (CatalogAction) -> Unit) : Function1<GroupItem, Unit> {
    override fun invoke(item: GroupItem) {
        // Selecting this item dispatches no action
    }
}
