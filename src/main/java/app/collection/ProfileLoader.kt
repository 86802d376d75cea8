/*
 * Handles the owner lookup result: it publishes the profile id as the title and, when online,
 * loads that user's collections. The JSON is mapped to a HomeFeed on the io scheduler.
 * CollectionRemover then takes the collection being shown out of the feed on the main thread, and
 * errors go to ErrorLiveDataHandler.
 */
package app.collection

import app.catalog.ErrorLiveDataHandler as ErrorHandler
import app.catalog2.CollectionRequests.getUserCollections
import app.downloads.Resource
import app.model.UserProfile
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.Service
import io.reactivex.schedulers.Schedulers

class ProfileLoader(private val viewModel: CollectionViewModel, private val service: Service) :
    (UserProfile) -> Unit {
    override fun invoke(profile: UserProfile) {
        // The title state receives the profile id itself, which CollectionRemover also uses as the
        // feed title.
        viewModel.titleState.value = Resource.Success(profile.profileId, false)
        if (!viewModel.isOffline()) {
            val profileId = profile.profileId
            // Added to the view model's disposables, so onCleared cancels this fetch.
            viewModel.disposables.add(
                (getUserCollections(service, profileId) as io.reactivex.Single<com.google.gson.JsonElement>)
                    .map(JsonArrayMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        CollectionRemover(viewModel, profileId),
                        ErrorHandler(viewModel)
                    )
            )
        }
    }
}
