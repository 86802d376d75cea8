/*
 * A private suspending catalog setup step that takes the catalog view model.
 */
package publications.catalog

import com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogViewModel

private suspend fun initCatalog(
    viewModel: PublicationsCatalogViewModel,
) {
}
