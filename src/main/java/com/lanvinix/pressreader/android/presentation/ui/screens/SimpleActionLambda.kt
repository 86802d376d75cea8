/*
 * A no-argument callback that dispatches OnFiltersClosed, which resets the view model's filter
 * state.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

internal class SimpleActionLambda(private val onAction: (CatalogAction) -> Unit) : Function0<Unit> {
    override fun invoke() { onAction(CatalogAction.OnFiltersClosed) }
}
