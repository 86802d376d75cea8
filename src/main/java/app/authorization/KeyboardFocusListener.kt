/*
 * When a view gains focus, asks the authorization fragment to show the keyboard for it; losing
 * focus does nothing here.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class KeyboardFocusListener(
    val fragment: AuthorizationFragment,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) fragment.showKeyboard(hasFocus, view)
    }
}
