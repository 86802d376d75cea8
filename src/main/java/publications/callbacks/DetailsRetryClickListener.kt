/*
 * Ignores the clicked view and asks the details view model to load the publication from scratch.
 */
package publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/** The details screen's retry button: loads the initial publication again. */
class DetailsRetryClickListener(
    private val detailsFragment: PublicationDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        detailsFragment.viewModel.loadInitialPublication()
    }
}
