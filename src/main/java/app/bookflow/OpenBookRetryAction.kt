/*
 * After a purchase attempt, reopens the library book through the helper, passing an
 * unsupported-book action and the shared disposables.
 */
package app.bookflow

import android.app.Activity
import book.MyLibraryBook
import catalog.BookPurchaseResult
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookRetryAction(
        private val bookState: MyLibraryBook,
        private val activity: Activity,
        private val router: RouterFragment,
        private val callback: io.reactivex.disposables.CompositeDisposable)  : (BookPurchaseResult) -> Unit {

    // No helper is bound to this action.
    private val controller: OpenBookHelper? = null

    override fun invoke(it: BookPurchaseResult) {
        val purchased = it is BookPurchaseResult.Purchased
        // A Purchased result always opens with the test flag false; any other result keeps the
        // book's stored flag, so a test book whose purchase did not complete opens as a test
        // again.
        val isTest = if (purchased) false else bookState.isTest
        val book = bookState.book
        val action = OpenBookUnsupportedAction(bookState, activity)
        controller!!.openBook(book, isTest, activity, router, action, callback)
    }
}
