/*
 * A no-argument callback that dispatches OnSearchClicked, which opens tabbed search.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

internal class NoArgActionLambda(private val onAction: (CatalogAction) -> Unit) : Function0<Unit> {
    override fun invoke() { onAction(CatalogAction.OnSearchClicked) }
}
