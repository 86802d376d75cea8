/*
 * Every change of the box sets the button to match, so unchecking after checking disables sign-up
 * again.
 */
package listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

/** Sign-up is possible only while the cookie policy box is checked. */
class CookieCheckListener(private val view: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        view.signUpButton.isEnabled = isChecked
    }
}
