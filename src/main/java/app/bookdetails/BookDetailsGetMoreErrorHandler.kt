/*
 * On failure, sets the view model's related books to an error resource with the localized get-more
 * error text, then logs the throwable's message under the BookDetailsViewModel tag, using empty
 * text when the message is null.
 */
package app.bookdetails

import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.downloads.Resource
import app.logging.Logger2

class BookDetailsGetMoreErrorHandler(
    private val viewModel: BookDetailsViewModel
) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        viewModel.relatedBooks.value = Resource.Error(
            AppRoot.getInstance().appContext.getString(
                R.string.books_details_get_more_error_message), true)

        Logger2.tree.setTag("BookDetailsViewModel")
        Logger2.tree.log(it.message.orEmpty())
    }
}
