/*
 * A click pops the router fragment's back stack through popBackStack2; when the fragment has no
 * router, the click does nothing.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment

class SeeAllRouterClickListener(
    private val fragment: OemMyLibrarySeeAllFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.routerFragment?.popBackStack2()
    }
}
