/*
 * On a click, builds the store arguments and asks the fragment's page controller to open the local
 * store through the fragment's dialog router. The clicked view and the subscription are not read.
 */
package accounts.details.handlers

import android.os.Bundle
import android.view.View
import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.core.Service

/** Editing the subscription opens the service's store, as the account name row does. */
class EditSubscriptionClickListener(
    private val subscription: SubscriptionInfo,
    private val service: Service,
    private val fragment: AccountDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        // A null or empty server URL leaves the key out of the bundle entirely.
        if (!service.serverUrl.isNullOrEmpty()) bundle.putString("SERVER_URL", service.serverUrl)
        bundle.putBoolean("toLocalStore", true)
        fragment.pageController.showLocalStore(fragment.dialogRouter, bundle, -1)
    }
}
