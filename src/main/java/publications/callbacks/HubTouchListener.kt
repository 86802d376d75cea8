/*
 * Turns a finger lift on the view into opening the page with NewspaperFilters.allFilter() in the
 * hosting activity's main fragment; the cast throws if the activity is not a RouterHost.
 */
package publications.callbacks

import android.view.MotionEvent
import android.view.View
import app.router.RouterHost as NavigationActivity
import app.router.Navigator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

class HubTouchListener(val hubFragment: PublicationsHubFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            Navigator.openPage(
                    hubFragment.pageController, (hubFragment.activity as NavigationActivity).getMainFragment(), NewspaperFilters.allFilter(), false)
        }
        // Every event is reported as consumed, so the view's own touch handling does not run.
        return true
    }

}
