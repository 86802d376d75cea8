/*
 * Click listener that opens the home screen through the app-wide navigation controller, using the
 * multiple-RSS fragment's router fragment.
 */
package app.oem.home

import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

class OemMultipleRssClickListener(private val fragment: OemMultipleRssHomeFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val nav: Navigator = AppRoot.getInstance().navigationController
        nav.openHome(fragment.routerFragment)
    }
}
