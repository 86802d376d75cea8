/*
 * Reacts to a Boolean by showing or hiding the details fragment's content, and only on true asks
 * the view model to load the initial publication.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

public class DetailsLoadingCallback(
    private val fragment: PublicationDetailsFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as Boolean
        fragment.setContentVisible(p1)
        if (p1) {
            fragment.viewModel.loadInitialPublication()
        }
    }
}
