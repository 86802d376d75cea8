/*
 * Re-runs the authorization fragment's layout adjustment on every layout change of the view it is
 * attached to, ignoring the old and new bounds.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class LayoutChangeListener(
    val fragment: AuthorizationFragment,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        fragment.adjustLayout()
    }
}
