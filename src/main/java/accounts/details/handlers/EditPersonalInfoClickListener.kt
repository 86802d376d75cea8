/*
 * Opens the personal info editor for the account's service. It is shown as a dialog on tablets and
 * as a child fragment elsewhere, and it is linked back to the details fragment.
 */
package accounts.details.handlers

import android.os.Bundle
import android.view.View
import app.config.DisplayUtils
import app.downloads.NoOpFragmentCallback
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.core.Service
import java.lang.ref.WeakReference

class EditPersonalInfoClickListener(private val fragment: AccountDetailsFragment, private val state: AccountState) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null or inactive service makes the tap do nothing.
        state.service?.takeIf(Service::isActive)?.let {
            val pageController = fragment.pageController
            val dialogRouter = fragment.dialogRouter
            pageController.fragmentFactory.createEditPersonalInfoFragment(
                Bundle().apply {
                    // Only the service id goes in as a long, unlike the change-password screen,
                    // which gets the whole service parcelable.
                    putLong("preferred_service", it.id)
                    putParcelable("user_info", state.userInfo)
                    putInt("requestForResult", 20002)
                }
            ).apply {
                // Linking to the details fragment lets the editor report results back to it.
                linkTargetFragment(fragment)
            }.let {
                if (DisplayUtils.isTablet()) dialogRouter?.childFragmentManager?.let { fragmentManager ->
                    it.show(fragmentManager, "EditPersonalInfoFragment")
                } else dialogRouter?.addChildFragment(it, null, NoOpFragmentCallback)
            }
        }
    }
}
