/*
 * Dismisses the given HotspotWelcomeFragment on each click of the view it is set on.
 */
package app.callbacks2

import android.view.View
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment

class DismissClickListener(private val fragment: HotspotWelcomeFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dismiss()
    }
}
