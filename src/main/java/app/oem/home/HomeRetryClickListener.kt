/*
 * Retry button handler that asks the view model to reload publications; the clicked view is
 * ignored.
 */
package app.oem.home

import android.view.View
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

class HomeRetryClickListener(private val f: OemMultipleRssHomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        f.viewModel.reloadPublications()
    }
}
