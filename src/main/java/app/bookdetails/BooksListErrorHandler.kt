/*
 * Recovers from a failed genre request. It logs the message, posts a category-level error to the
 * view model's sectionsLiveData, and returns an Error with an empty message, so the zipped catalog
 * load still completes.
 */
package app.bookdetails

import app.books.BooksListItem
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.di5.AppRoot

internal class BooksListErrorHandler(private val viewModel: BooksListViewModel) : (Throwable) -> io.reactivex.Single<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {

    override fun invoke(p1: Throwable): io.reactivex.Single<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {
        val logger = timber.log.Timber.Forest
        logger.tag("BooksListViewModel")
        logger.e(p1.message.orEmpty())
        val error = Resource.Error<BooksListItem>(
            message = AppRoot.getInstance().appContext.getString(R.string.books_catalog_category_error_message),
            cached = false
        )
        viewModel.sectionsLiveData.postValue(error)
        // Returning a value instead of rethrowing keeps Single.zip from failing. The combiner then
        // counts this input as failed.
        return io.reactivex.Single.just(Resource.Error<BooksListViewModel.BooksListItemsWithAggregates>(message = "", cached = false))
    }
}
