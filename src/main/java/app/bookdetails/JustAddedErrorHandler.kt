/*
 * Turns a just-added-section failure into an error resource. It logs the message and posts the
 * localized just-added error to the sections live data. It then returns the same error as a
 * single, so the stream emits a value instead of failing.
 */
package app.bookdetails

import com.evsanor.theborneopost.android.R
import app.books.BooksListItem
import app.di5.AppRoot
import app.downloads.Resource
import app.logging.Logger2
import io.reactivex.Single

class JustAddedErrorHandler(
    private val viewModel: BooksListViewModel
) : Function1<Throwable, Single<Resource.Error<BooksListItem>>> {

    override fun invoke(it: Throwable): Single<Resource.Error<BooksListItem>> {
        Logger2.tree.setTag("BooksListViewModel")
        Logger2.tree.log(it.message.orEmpty())

        val context = AppRoot.getInstance().appContext
        val errorMessage = context.getString(R.string.books_catalog_just_added_error_message)
        val errorResource = Resource.Error<BooksListItem>(errorMessage, false)

        viewModel.sectionsLiveData.postValue(errorResource)

        return Single.just(errorResource)
    }
}
