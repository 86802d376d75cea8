/*
 * Click listener that reports a see-all click to the header view's listener, if one is set.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

class HeaderClickListener(private val headerView: PublicationsHeaderView) :
    View.OnClickListener {
    override fun onClick(view: View) {
        headerView.listener?.onSeeAllClicked()
    }
}
