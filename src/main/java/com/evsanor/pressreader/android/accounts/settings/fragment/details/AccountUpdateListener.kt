/*
 * Reacts to a fragment result by sending a sync action to the details fragment, but only when the
 * bundle's update flag is true; a missing flag counts as false.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import android.os.Bundle

internal class AccountUpdateListener(private val fragment: AccountDetailsFragment) : Function2<String, Bundle, Unit> {
    override fun invoke(requestKey: String, bundle: Bundle) {
        if (bundle.getBoolean("account_update_value", false)) {
            fragment.sendEvent(DetailsAction.SyncAction)
        }
    }
}
