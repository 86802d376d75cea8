/*
 * Ends the authorization fragment on click, passing result code 2 and false to finishWithResult.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class CancelClickListener(
    val fragment: AuthorizationFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.finishWithResult(2, false)
    }
}
