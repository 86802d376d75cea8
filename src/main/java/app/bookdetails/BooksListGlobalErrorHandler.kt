/*
 * Turns any load failure into a Resource.Error on the view model's live data, so observers see the
 * same message whatever went wrong.
 */
package app.bookdetails

import app.logging.Logger2
import app.downloads.Resource
import app.di5.AppRoot
import com.evsanor.theborneopost.android.R

/**
 * Logs a books list failure and publishes a general catalog error.
 */
class BooksListGlobalErrorHandler(private val viewModel: BooksListViewModel): (Throwable) -> Unit {
    /**
     * Assigning value calls LiveData.setValue, which must happen on the main thread, so this
     * handler has to run there.
     */
    override fun invoke(error: Throwable) {
        // The shared tree gets its tag set again on each call, just before logging.
        val logger = Logger2.tree
        logger.setTag("BooksListViewModel")
        // A null error message is logged as an empty string.
        val msg = error.message ?: ""
        logger.log(msg)
        // The error carries a localized generic message rather than the exception text, and is
        // marked cached.
        viewModel.itemsLiveData.value = Resource.Error(
            message = AppRoot.getInstance().appContext
                .getString(R.string.books_catalog_global_error_message),
            cached = true,
        )
    }
}
