package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.ErrorEvent
import app.downloads.showSimpleDialog

/**
 * Shows an error dialog once per event: an event already handled is dropped.
 */
class ShowMessageAction(private val fragment: IxnoTorFragment) : (ErrorEvent) -> Unit {
    override fun invoke(event: ErrorEvent) {
        if (event.getContentIfNotHandled() != null) {
            event.showSimpleDialog(fragment.activity)
        }
    }
}
