/*
 * Starts password recovery from the keyboard: on the Done action, with a non-empty user name in
 * [layout], it sends a recovery event to the fragment's view model.
 */
package app.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import viewutils.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.accounts.authorization.fragments.SocialEvent
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class RecoveryEditorActionListener(
    val layout: TextInputLayout,
    val fragment: AuthorizationFragment,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && ViewUtils.getText(layout).length > 0) {
            val userName = ViewUtils.getText(layout)
            fragment.viewModel.sendEvent(SocialEvent.RecoveryAction(userName))
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }
}
