package app.bookflow

import android.app.Activity
import app.bookflow.OpenBookHelper.OpenBookDetails
import app.di5.AppRoot
import book.MyLibraryBook

class OpenBookUnsupportedAction(private val bookState: MyLibraryBook, activity: Activity) : (OpenBookDetails) -> Unit {
    /**
     * Fetches the navigator and the book, then opens the book page.
     */
    override fun invoke(p1: OpenBookDetails) {
        val navigator = AppRoot.getInstance().navigator
        val book = bookState.book
        navigator.openBookPage()
    }
}
