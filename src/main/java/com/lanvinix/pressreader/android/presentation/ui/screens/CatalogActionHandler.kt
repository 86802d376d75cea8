/*
 * Works as a plain function value that passes every catalog action unchanged to the fragment's
 * view model.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

class CatalogActionHandler(private val fragment: PublicationsCatalogFragment) :
    (CatalogAction) -> Unit {

    override fun invoke(action: CatalogAction) {
        fragment.viewModel.trySendCatalogAction(action)
    }
}
