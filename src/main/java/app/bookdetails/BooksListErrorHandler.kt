package app.bookdetails

import books.BooksListItem
import com.evsanor.theborneopost.android.R
import resource.Resource
import app.di5.AppRoot

internal class BooksListErrorHandler(private val viewModel: BooksListViewModel) : (Throwable) -> ax.v_2<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {

    /**
     * Logs the error, shows a category error message, and lets the combined stream go on.
     */
    override fun invoke(p1: Throwable): ax.v_2<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {
        val logger = r30.a_2.a
        logger.n("BooksListViewModel")
        logger.c(p1.message.orEmpty())
        val error = Resource.Error<BooksListItem>(
            message = AppRoot.getInstance().appContext.getString(R.string.books_catalog_category_error_message),
            canRetry = false
        )
        viewModel.sectionsLiveData.l(error)
        // An Error is returned rather than the throwable. Its message is empty because the
        // user-visible message goes through sectionsLiveData.
        return ax.v_2.l(Resource.Error<BooksListViewModel.BooksListItemsWithAggregates>(message = "", canRetry = false))
    }
}
