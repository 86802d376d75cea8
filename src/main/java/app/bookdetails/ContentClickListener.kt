/*
 * Binds the details screen's main button to the fragment's openBook. The book and access are fixed
 * when the listener is made, so a changed access needs a new listener.
 */
package app.bookdetails

import android.view.View
import books.Book
import books.BookAccess
import com.evsanor.pressreader.android.books.BookDetailsFragment

/** The details screen's main button: opens the book with the access the catalog reported. */
class ContentClickListener(
    private val fragment: BookDetailsFragment,
    private val book: Book,
    private val bookAccess: BookAccess
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openBook(book, bookAccess)
    }
}
