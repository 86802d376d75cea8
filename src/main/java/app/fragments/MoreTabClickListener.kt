/*
 * More tab handler: each click calls openMainScreen, which shows MoreFragment only when the stored
 * fragment is non-null.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class MoreTabClickListener(private val navBar: NavBarBuilder,
                           private val fragment: RouterFragment?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        navBar.navigation.openMainScreen(fragment)
    }

}
