/*
 * Hides the soft keyboard from the tapped view, then finishes the authorization fragment, so the
 * keyboard is not left open.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import app.browse.KeyboardUtils

class DoneClickListener(
    val fragment: AuthorizationFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        KeyboardUtils.hideKeyboard(v)
        fragment.finish()
    }
}
