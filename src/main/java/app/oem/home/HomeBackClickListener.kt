/*
 * Forwards a click to onBackPressed on the fragment's activityAsBase; does nothing when that is
 * null.
 */
package app.oem.home

import android.view.View
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

class HomeBackClickListener(private val f: OemMultipleRssHomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        f.activityAsBase?.onBackPressed()
    }
}
