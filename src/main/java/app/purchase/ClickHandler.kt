/*
 * Click listener that picks its action from an integer kind. Kind 0 closes a premium confirmation
 * fragment and opens or downloads its newspaper, and any other kind asks a create-account view to
 * start sign-up.
 */
package app.purchase

import android.view.View
import app.bookflow.OpenNewspaperHelper
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.paymentflow.PremiumConfirmationFragment

class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind) {
            0 -> with(target as PremiumConfirmationFragment) {
                // The nullable cast yields null when there is no activity, but throws if the
                // activity is of another type.
                val activity = activity as IdleTimeoutActivity?
                dismiss()
                if (viewModel.hasNewspaper()) {
                    viewModel.newspaperInfo?.let {
                        // False when the fragment has no arguments or the flag is absent.
                        val includeSupplements = arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false
                        OpenNewspaperHelper.openOrDownload(activity, it, includeSupplements, true)
                    }
                }
            }
            else -> with(target as CreateAccountView) {
                // Does nothing when no listener is set.
                listener?.onSignUpClicked()
            }
        }
    }
}
