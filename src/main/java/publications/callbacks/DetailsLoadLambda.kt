/*
 * Function object that ignores the ServicePairEvent it receives and asks the details fragment's
 * view model to load its initial publication.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import app.events2.ServicePairEvent

class DetailsLoadLambda(
    private val detailsFragment: PublicationDetailsFragment
) : (ServicePairEvent) -> Unit {

    override fun invoke(p1: ServicePairEvent) {
        detailsFragment.viewModel.loadInitialPublication()
    }
}
