/*
 * Starts the reader activity for the details' library item, building the intent from the
 * getReaderIntent method of the app root's report object.
 */
package app.bookflow

import androidx.fragment.app.FragmentActivity
import app.bookflow.OpenBookHelper.OpenBookDetails
import app.di5.AppRoot

class OpenBookSubscriptionAction(private val details: OpenBookDetails, private val activity: FragmentActivity) : () -> Unit {
    /**
     * Opens the book's library item in the reader.
     */
    override fun invoke() {
        val navigator = AppRoot.getInstance().report
        activity.startActivity(navigator.getReaderIntent(details.myLibraryBookItem))
    }
}
