/*
 * Reports a tap on a social or provider profile row to the account details fragment.
 */
package accounts.details.handlers

import android.view.View
import app.auth2.AuthDialogContract
import app.auth2.ProviderInfo
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction

class SubscriptionClickListener(
    private val fragment: AccountDetailsFragment,
    private val provider: AuthDialogContract,
    private val subscription: ProviderInfo?
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The provider and its subscription, which may be null, go into the event unchanged, and
        // the fragment decides what to do with them.
        fragment.sendEvent(DetailsAction.SocialProfileClickedAction(provider, subscription))
    }
}
