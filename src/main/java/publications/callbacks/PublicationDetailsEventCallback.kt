/*
 * Consumes a one-shot loading event and, only when it is a LoadingStateImpl, shows the app report
 * through the details fragment's dialog router.
 */
package publications.callbacks

import app.di5.AppRoot
import app.publications.hub.LoadingState
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

public class PublicationDetailsEventCallback(
    private val fragment: PublicationDetailsFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as LoadingState?
        if (p1 != null) {
            // A null event from getContentIfNotHandled skips the report entirely, as does any
            // other LoadingState subtype.
            val event = p1.getContentIfNotHandled()
            if (event != null) {
                if (event is LoadingState.LoadingStateImpl) {
                    AppRoot.getInstance().report.showReport(fragment.dialogRouter)
                }
            }
        }
    }
}
