/*
 * A HotspotManager status callback tied to one fragment and one view; each status pair goes to the
 * hotspot button found by id.
 */
package publications.callbacks

import android.util.Pair
import android.view.View
import androidx.fragment.app.Fragment
import app.geo2.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.theborneopost.android.R

/**
 * Shows each hotspot status change on the hotspot button of a fragment's view, while the fragment
 * is still added.
 */
class BannerVisibilityListener(
    private val fragment: Fragment,
    private val view: View
) : app.hotspot.HotspotManager.StatusCallback {
    override fun accept(status: Pair<StatusItem, Boolean>) {
        // Updates after the fragment is removed are dropped, and a view without the button is
        // skipped too.
        if (fragment.isAdded) {
            view.findViewById<HotSpotFloatingButton>(R.id.hotSpot)?.applyStatus(status)
        }
    }
}
