/*
 * Toggles the favorite flag of the current newspaper on click. The flag and the shown
 * FavoriteStatus change at once, before the server call, which runs on the io scheduler. The
 * completion and error handlers both get the view model and the newspaper. The call's disposable
 * is kept in publicationLoadingSubscription, so the next click disposes it.
 */
package publications.callbacks

import android.view.View
import app.rx.subscribeLogged
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.schedulers.Schedulers
import app.publications.hub.FavoriteStatusErrorHandler
import app.publications.hub.FavoriteStatusRunnable

class FavoriteClickListener(
    val detailsFragment: PublicationDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        detailsFragment.let { fragment ->
            val viewModel = fragment.viewModel
            // Disposes the previous toggle's request before a new one starts.
            viewModel.publicationLoadingSubscription?.dispose()
            // With no newspaper loaded, the click does nothing beyond that disposal.
            viewModel.currentNewspaper.value?.let { newspaperInfo ->
                newspaperInfo.favorite = !newspaperInfo.favorite
                // A null title is shown as an empty string.
                viewModel.favoriteStatus.value =
                    FavoriteStatus(newspaperInfo.favorite, newspaperInfo.title ?: "", false)
                viewModel.publicationLoadingSubscription =
                    viewModel.loadingTracker.addOrDeleteNewspaper(
                        viewModel.editionState?.service,
                        newspaperInfo, newspaperInfo.favorite
                    )
                        .subscribeOn(Schedulers.io())
                        .doOnError(
                            (
                                FavoriteStatusErrorHandler(
                                    viewModel,
                                    newspaperInfo
                                )
                            )
                        )
                        .doOnComplete(FavoriteStatusRunnable(viewModel, newspaperInfo))
                        .subscribeLogged()
            }
        }
    }
}
