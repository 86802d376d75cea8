/*
 * On click, reloads the book through the fragment's view model, reading the fragment's book id at
 * click time.
 */
package app.bookdetails

import android.view.View
import com.evsanor.pressreader.android.books.BookDetailsFragment

/** The error view's retry button: loads the book's details again. */
class RetryClickListener(private val fragment: BookDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.bookViewModel.loadBook(fragment.bookId)
    }
}
