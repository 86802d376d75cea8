/*
 * Sends a Reconnect action to the welcome fragment's view model with the host activity and the
 * library profile from its state, which must be an Event.Default.
 */
package app.callbacks2

import android.view.View
import com.evsanor.pressreader.android.core.hotzone.ui.Action
import com.evsanor.pressreader.android.core.hotzone.ui.Event
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment

class HotspotStateClickListener(private val fragment: HotspotWelcomeFragment, private val state: Event) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.viewModel.sendEvent(Action.Reconnect(fragment.requireActivity(), (state as Event.Default).libraryProfile))
    }

}
