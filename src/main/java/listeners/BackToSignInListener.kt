/*
 * A click forwards to the view's listener; with no listener set, nothing happens.
 */
package listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

/** Returns from the sign-up form to sign-in. */
class BackToSignInListener(private val view: CreateAccountView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.listener?.onBackToSignIn()
    }
}
