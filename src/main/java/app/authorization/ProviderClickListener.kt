/*
 * Routes a click to the fragment's handleAuthTarget with the provider bound at construction; the
 * clicked view itself is not used.
 */
package app.authorization

import android.view.View
import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class ProviderClickListener(
    val fragment: AuthorizationFragment,
    val provider: AuthDialogContract,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.handleAuthTarget(provider)
    }
}
