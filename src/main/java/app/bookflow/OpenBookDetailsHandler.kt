/*
 * Reacts to open-book details by having the helper show its license-expired dialog, with a
 * subscription action that opens the details' library item in the reader.
 */
package app.bookflow

import androidx.fragment.app.FragmentActivity
import app.bookflow.OpenBookHelper.OpenBookDetails
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookDetailsHandler(private val controller: OpenBookHelper, private val activity: FragmentActivity, private val router: RouterFragment) : (OpenBookDetails) -> Unit {

    override fun invoke(details: OpenBookDetails) {
        controller.showLicenseExpiredDialog(activity, router, details, OpenBookSubscriptionAction(details, activity))
    }
}
