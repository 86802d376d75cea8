package app.bookdetails

import android.view.View
import books.Book
import com.evsanor.pressreader.android.books.BookDetailsFragment
import app.events2.BookDownloadComplete
import app.bookflow.OpenBookSubscriptionAction
import app.router.Navigator
import app.cache4.ServiceLocator

/**
 * The sample button: opens the book's sample and reloads the details when a download finishes
 * for this book.
 */
internal class BookActionClickListener(private val fragment: BookDetailsFragment, private val book: Book) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.apply {
            with(bookViewModel) {
                val events = ServiceLocator.toObservable(BookDownloadComplete::class.java)
                val subscription = events.filter(NotHiddenFilter)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ReloadIfSameBookHandler(book, this))
                // A new subscription is added on every click.
                disposables.add(subscription)

                // The sample opens like the full book, with the sample flag set.
                val activity = requireActivity()
                openBookHelper.openBook(book, true, activity, Navigator.ContextLookup.getRouter(activity),
                    { details -> OpenBookSubscriptionAction(details, activity)() }, disposables)
            }
        }
    }
}
