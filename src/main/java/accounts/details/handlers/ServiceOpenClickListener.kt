/*
 * Opens the local store from the account details screen, passing along the service's server URL
 * when there is one.
 */
package accounts.details.handlers

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment

class ServiceOpenClickListener(private val fragment: AccountDetailsFragment, private val state: AccountState) : View.OnClickListener {
    override fun onClick(v: View) {
        // A finishing fragment ignores taps, so the store is never opened on a screen that is
        // being torn down.
        if (!fragment.isFinishing) {
            val bundle = Bundle()
            val service = state.service
            val serverUrl = service?.serverUrl
            // Only a non-empty URL is added, so the store gets no SERVER_URL key otherwise;
            // toLocalStore is always set.
            if (!serverUrl.isNullOrEmpty()) bundle.putString("SERVER_URL", serverUrl)
            bundle.putBoolean("toLocalStore", true)

            fragment.pageController.showLocalStore(fragment.dialogRouter, bundle, -1)
        }
    }
}
