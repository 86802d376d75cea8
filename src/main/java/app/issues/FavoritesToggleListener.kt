package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderFragment

class FavoritesToggleListener(
    private val owner: NewOrderFragment,
    private val favorite: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Favourites are tracked and open tab 2; otherwise tab 0 is selected.
        if (favorite) {
            owner.analyticsService.trackAction()
            owner.startDownload(2, false, false)
        } else {
            owner.startDownload(0)
        }
    }
}
