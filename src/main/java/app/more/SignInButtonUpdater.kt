/*
 * Updates the sign-in button from network connectivity: while connected the button is enabled and
 * green, and otherwise it is disabled and light grey.
 */
package app.more

import android.view.View
import android.widget.TextView
import app.downloads.NetworkUtils
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.theborneopost.android.R
import compat.CompatHelpers

class SignInButtonUpdater(private val rootView: View, private val fragment: MoreFragment) : (Any?) -> Any? {
    override operator fun invoke(loggedIn: Any?): Any? {
        // The argument must be a Boolean or the cast throws.
        loggedIn as Boolean
        (rootView.findViewById<View>(R.id.sign_in_button) as TextView).apply {
            setEnabled(NetworkUtils.isConnected())
            setTextColor(CompatHelpers.ColorResolver.getColor(context, if (NetworkUtils.isConnected()) R.color.pressreader_main_green else R.color.grey_light_9))
        }
        return Unit
    }
}
