/*
 * Turns a click on the view this listener is attached to into a DetailsAction.ShareAction event
 * for the account details fragment. The clicked view itself is ignored.
 */
package accounts.details.handlers

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction

internal class AccountDetailsClickListener(private val fragment: AccountDetailsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.sendEvent(DetailsAction.ShareAction)
    }
}
