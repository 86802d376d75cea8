/*
 * Any click goes to the accounts menu's log-out. When findAccountsMenu returns null, the click
 * does nothing.
 */
package accounts.details.handlers

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment

/** The access-error row resets the activation: the accounts menu's log-out, as the sign-out row does. */
class ResetActivationClickListener(private val fragment: AccountDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.findAccountsMenu()?.onLogOutClick()
    }
}
