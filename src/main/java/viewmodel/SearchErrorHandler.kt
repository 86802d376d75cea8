package viewmodel

import app.publications.hub.SearchViewModel
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A failed books availability check keeps the error as the load's result, so the view does not
 * load again, and wires the result streams as SearchDataHandler does.
 */
class SearchErrorHandler(
    private val viewModel: SearchViewModel,
    private val openedFromDownloaded: Boolean,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        viewModel.loadResult = error
        viewModel.setupObservers(!openedFromDownloaded)
    }
}
