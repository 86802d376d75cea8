/*
 * A private flow collector of untyped lists that keeps the publications catalog view model it was
 * built with.
 */
package publications.catalog

import com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogViewModel
import kotlinx.coroutines.flow.FlowCollector

private class InitCatalogCollector(
    private val viewModel: PublicationsCatalogViewModel,
) : FlowCollector<List<*>> {

    override suspend fun emit(value: List<*>) {
    }
}
