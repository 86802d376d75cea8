/*
 * Click handler that starts a download order on the owning fragment. The order type and whether
 * analytics tracking happens depend on the favorite flag fixed at construction.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderFragment

class FavoritesToggleListener(
    private val owner: NewOrderFragment,
    private val favorite: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Favourites are tracked and start order type 2; otherwise type 0 starts.
        if (favorite) {
            owner.analyticsService.trackAllPaymentOptions()
            // Only the favourite path passes the two extra false arguments; the other path uses
            // the single-argument call.
            owner.startDownload(2, false, false)
        } else {
            owner.startDownload(0)
        }
    }
}
