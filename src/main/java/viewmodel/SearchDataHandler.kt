package viewmodel

import app.publications.hub.SearchViewModel
import io.reactivex.functions.Consumer

/**
 * Takes the books availability the search screen loads once: keeps it as the load's result, then
 * wires the view model's result streams. A search opened from the downloaded library searches
 * the local catalog alone; any other also merges in the directory's results.
 */
class SearchDataHandler(
    private val viewModel: SearchViewModel,
    private val openedFromDownloaded: Boolean,
) : Consumer<Boolean> {
    override fun accept(booksAvailable: Boolean) {
        viewModel.loadResult = booksAvailable
        viewModel.setupObservers(!openedFromDownloaded)
    }
}
