/*
 * Submits the authorization form from the keyboard's Done action, but only when both the user name
 * and password fields hold text.
 */
package app.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.text.TextChecks
import viewutils.ViewUtils
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class SubmitFormEditorActionListener(
    val fragment: AuthorizationFragment,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Both fields are read on every editor action, before actionId is checked.
        val filled = TextChecks.hasText(ViewUtils.getText(fragment.authorizationForm.authorizationUserName)) &&
            TextChecks.hasText(ViewUtils.getText(fragment.authorizationForm.authorizationPassword))
        if (actionId == EditorInfo.IME_ACTION_DONE && filled) {
            fragment.validateForm()
        }
        return false
    }
}
