/*
 * Publishes the result exactly as it arrived, with its state and data untouched.
 */
package app.bookdetails

import app.downloads.Resource

/**
 * Publishes the combined catalog sections.
 */
class BooksListSuccessHandler(private val viewModel: BooksListViewModel) :
    (Resource<BooksListViewModel.BooksListItemsWithAggregates>) -> Unit {
    override fun invoke(result: Resource<BooksListViewModel.BooksListItemsWithAggregates>) {
        // Assigning value calls LiveData.setValue, so this must run on the main thread.
        viewModel.itemsLiveData.value = result
    }
}
