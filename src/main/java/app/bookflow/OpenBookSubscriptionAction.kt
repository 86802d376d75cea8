package app.bookflow

import androidx.fragment.app.FragmentActivity
import app.bookflow.OpenBookHelper.OpenBookDetails
import app.di5.AppRoot

class OpenBookSubscriptionAction(private val details: OpenBookDetails, activity: FragmentActivity) : () -> Unit {
    /**
     * Fetches the navigator and the book, opens the book page, then throws, so no caller sees a
     * normal return.
     */
    override fun invoke() {
        val navigator = AppRoot.getInstance().navigator
        val book = details.libraryBook.book
        navigator.openBookPage()
        // Always ends in a NullPointerException.
        throw NullPointerException()
    }
}
