/*
 * Observes a one-shot event wrapper: getContentIfNotHandled returns content only the first time.
 * An event delivered again, such as to a new observer after rotation, does not pop again.
 */
package publications.callbacks

import androidx.lifecycle.Observer
import app.publications.hub.ErrorState
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * Takes the store screen back to its first screen when the service's catalog was reloaded or
 * reset (the view model's state event), so no screen of the old catalog stays open; each event is
 * handled once.
 */
class RouterNavigationHandler(
    private val fragment: RouterFragment,
) : Observer<ErrorState> {
    override fun onChanged(value: ErrorState) {
        if (value.getContentIfNotHandled() != null) {
            fragment.popToRoot()
        }
    }
}
