/*
 * Routes a click by kind: 0 requests a GiftCardViewHolder's direct link, 1 closes a
 * KymWebViewerFragment, and any other value shows channels or collections on an OemHomeFragment;
 * target must match kind, or the cast throws.
 */
package app.feed

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment

class DispatchingClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as app.feed.GiftCardViewHolder).requestDirectLink()
            1 -> KymWebViewerFragment.handleCloseClick(target as KymWebViewerFragment, v)
            else -> (target as OemHomeFragment).showChannelsOrCollections()
        }
    }
}
