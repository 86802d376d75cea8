/*
 * Requests a new layout of the authorization fragment's root view, skipping it when there is no
 * activity or it is finishing.
 */
package app.authorization

import android.app.Activity
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class LayoutRefreshRunnable(
    val fragment: AuthorizationFragment,
) : java.lang.Runnable {
    override fun run() {
        val activity: Activity? = fragment.activity
        if (activity != null && !activity.isFinishing) {
            fragment.binding.root.requestLayout()
        }
    }
}
