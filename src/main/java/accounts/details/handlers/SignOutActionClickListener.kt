/*
 * Turns a click into DetailsAction.SignOutAction, sent through the fragment's sendEvent, so the
 * fragment decides how the sign-out proceeds.
 */
package accounts.details.handlers

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction

/**
 * Sends the sign-out action on any click, and ignores which view was clicked.
 */
class SignOutActionClickListener(private val fragment: AccountDetailsFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.sendEvent(DetailsAction.SignOutAction)
    }
}
