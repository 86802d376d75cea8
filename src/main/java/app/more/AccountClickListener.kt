/*
 * Handles a click on the account entry of the more screen: with no external account URL
 * configured, it shows account details inside the child router; otherwise it opens that URL in an
 * external web viewer.
 */
package app.more

import android.view.View
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class AccountClickListener(private val fragment: MoreFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val accountUrl = fragment.appSettings.oemBuildParams.updateAccountUrl
        // An empty configured URL selects the in-app path; any non-empty value goes to the web
        // viewer.
        if (accountUrl.length == 0) {
            fragment.childRouterFragment.popToRoot()
            val serviceId = fragment.getSelectedService()?.id
            val masterDetail = fragment.masterDetail
            val details = AccountDetailsFragment()
            // A master-detail layout hides the details toolbar and the avatar, and a single-pane
            // layout shows both; serviceId is null when no service is selected.
            details.arguments = bundleOf(
                "service_id" to serviceId,
                "need_show_avatar" to !masterDetail,
                "hide_toolbar" to masterDetail
            )
            fragment.childRouterFragment.replaceFragmentIfAdded(details)
        } else {
            fragment.pageController.launchExternalWebViewer(fragment.routerFragment?.activity, accountUrl)
        }
    }
}
