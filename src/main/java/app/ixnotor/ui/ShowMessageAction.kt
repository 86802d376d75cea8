package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.ErrorEvent
import app.downloads.showSimpleDialog

/**
 * Shows an error dialog only for events that carry an action; other events are dropped.
 */
class ShowMessageAction(private val fragment: IxnoTorFragment) : (ErrorEvent) -> Unit {
    override fun invoke(event: ErrorEvent) {
        if (event.action != null) {
            showSimpleDialog(event, fragment.activity)
        }
    }
}
