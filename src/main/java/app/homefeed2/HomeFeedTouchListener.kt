/*
 * Opens search through the app's navigator when a touch on the view is released.
 */
package app.homefeed2

import android.view.MotionEvent
import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment

class HomeFeedTouchListener(val fragment: HomeFeedFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val navigationController: Navigator = AppRoot.getInstance().report
            Navigator.showSearch(navigationController, fragment.mainRouter)
        }
        // Returning true consumes every event, so the view's own touch handling never sees them.
        return true
    }

}
