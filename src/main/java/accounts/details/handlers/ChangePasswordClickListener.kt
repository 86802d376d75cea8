/*
 * Handles the change-password tap on the account details screen, using the shared AccountState and
 * the fragment's page controller and dialog router. With no recovery URL it builds a
 * change-password fragment carrying the service and user info. The way that fragment is shown
 * depends on device type.
 */
package accounts.details.handlers

import android.os.Bundle
import android.view.View
import app.config.DisplayUtils
import app.downloads.NoOpFragmentCallback
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment

/**
 * When the service names a password recovery URL, it opens that URL externally instead of showing
 * the password screen.
 */
class ChangePasswordClickListener(private val fragment: AccountDetailsFragment, private val state: AccountState) : View.OnClickListener {
    override fun onClick(v: View?) {
        val passwordRecoveryUrl = state.passwordRecoveryUrl
        // A null or empty URL both count as absent, so either one falls through to the in-app
        // screen.
        if (!passwordRecoveryUrl.isNullOrEmpty()) {
            fragment.pageController.launchExternalWebViewer(fragment.activityAsBase, passwordRecoveryUrl)
            return
        }
        val pageController = fragment.pageController
        val dialogRouter = fragment.dialogRouter
        // The arguments carry the service and user info from the state, along with the request
        // code 20002.
        val bundle = Bundle().apply {
            putParcelable("preferred_service", state.service)
            putParcelable("user_info", state.userInfo)
            putInt("requestForResult", 20002)
        }
        pageController.fragmentFactory.createChangePasswordFragment().apply { arguments = bundle }
            .let {
                // Tablets show the fragment as a dialog, and other devices add it as a child
                // fragment; if dialogRouter or its fragment manager is null, nothing is shown.
                if (DisplayUtils.isTablet()) dialogRouter?.childFragmentManager?.let { fragmentManager -> it.show(fragmentManager, "ChangePasswordFragment") }
                else dialogRouter?.addChildFragment(it, null, NoOpFragmentCallback)
            }

    }
}
