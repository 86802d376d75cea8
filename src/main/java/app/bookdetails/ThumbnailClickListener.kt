/*
 * Sends a cover click to the fragment's openBook with the book and access captured at
 * construction, just as ContentClickListener does.
 */
package app.bookdetails

import android.view.View
import books.Book
import books.BookAccess
import com.evsanor.pressreader.android.books.BookDetailsFragment

/** A tap on the book's cover opens the book, as the main button does. */
class ThumbnailClickListener(
    private val fragment: BookDetailsFragment,
    private val book: Book,
    private val bookAccess: BookAccess
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openBook(book, bookAccess)
    }
}
