/*
 * My library tab handler: each click runs onNavigationReady, which opens the library list or the
 * account section depending on build settings.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class MyLibraryTabClickListener(private val navBar: NavBarBuilder,
                                private val fragment: RouterFragment?

) : View.OnClickListener {

    override fun onClick(v: View?) {
        navBar.navigation.onNavigationReady(fragment)
    }

}
