/*
 * Serves as a function value for category clicks; each call reads the fragment's view model again
 * and hands it the category.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryClickHandler(
    private val fragment: PublicationsCatalogFragment
) : (PublicationCategoryType) -> Unit {
    override fun invoke(category: PublicationCategoryType) {
        fragment.viewModel.onCategoryClicked(category)
    }
}
