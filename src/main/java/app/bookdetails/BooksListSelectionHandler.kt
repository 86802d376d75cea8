/*
 * For each state carrying data, starts LoadDalraVanAction for that data on the IO dispatcher in
 * the view model's scope; a null state or null data does nothing.
 */
package app.bookdetails

import androidx.lifecycle.viewModelScope
import app.downloads.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BooksListSelectionHandler(private val viewModel: BooksListViewModel): (Resource<BooksListViewModel.BooksListItemsWithAggregates?>?) -> Unit {
    override fun invoke(
        state: Resource<BooksListViewModel.BooksListItemsWithAggregates?>?
    ) {
        val resource = state ?: return
        val data = resource.data ?: return
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            LoadDalraVanAction(viewModel, data).loadDalraVan()
        }
    }
}
