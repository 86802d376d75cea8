/*
 * Home tab handler: each click calls showHomeFeed on the builder's navigator, passing the stored
 * fragment, which may be null.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class HomeTabClickListener(private val navBar: NavBarBuilder,
                           private val fragment: RouterFragment?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        navBar.navigation.showHomeFeed(fragment)
    }

}
