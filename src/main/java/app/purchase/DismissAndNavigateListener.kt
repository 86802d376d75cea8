/*
 * Click listener that closes the premium confirmation fragment and then, only for a user who is
 * not subscribed and has a newspaper, opens or downloads that newspaper.
 */
package app.purchase

import android.view.View
import app.bookflow.OpenNewspaperHelper
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.paymentflow.PremiumConfirmationFragment

class DismissAndNavigateListener(
        private val fragment: PremiumConfirmationFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(fragment) {
            val activity = activity as IdleTimeoutActivity?
            dismiss()
            if (!viewModel.isSubscribed && viewModel.hasNewspaper()) {
                viewModel.newspaperInfo?.let {
                    // Missing arguments or a missing flag both give false.
                    val includeSupplements = arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false
                    OpenNewspaperHelper.openOrDownload(activity, it, includeSupplements, false)
                }
            }
        }
    }
}
