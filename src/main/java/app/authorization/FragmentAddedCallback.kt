/*
 * Runs when a fragment is added through a fragment manager; for an AuthorizationFragment it stops
 * listening to the router's back stack and asks the held dialog fragment's router to close that
 * dialog. The dialog closed is the one passed at construction, not the fragment just added.
 */
package app.authorization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.rx.FragmentCallbacks
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.core.RouterFragment
import app.logging.Logger2 as Logger

class FragmentAddedCallback(
    val routerFragment: RouterFragment,
    val adapter: FragmentCallbacks,
    val dialogFragment: AuthorizationFragment,
) : (FragmentManager, Fragment) -> Unit {
    override fun invoke(p1: FragmentManager, p2: Fragment) {
        if (p2 is AuthorizationFragment) {
            routerFragment.removeBackStackListener(adapter)
            try {
                dialogFragment.routerFragment?.closeDialog(dialogFragment)
            } catch (error: NullPointerException) {
                Logger.error(error)
            }
        }
    }
}
