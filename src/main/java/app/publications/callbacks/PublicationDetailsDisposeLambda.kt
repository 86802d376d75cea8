/*
 * Builds a cleanup callback that removes, from the view model's regional editions data, every
 * observer registered under the given lifecycle owner.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import app.publications.hub.PublicationHubViewModel

fun publicationDetailsDisposeLambda(view: PublicationDetailsView, observer: androidx.lifecycle.LifecycleOwner, viewModel: PublicationHubViewModel): () -> Unit {
    return {
        viewModel.regionalEditionsSubject.removeObservers(observer)
    }
}
