/*
 * Rx Action that reports a saved favourite change in two places: the view model's favoriteStatus
 * receives the issue's flag and title, and the app event bus receives the issue itself.
 */
package app.publications.hub

import app.cache4.ServiceLocator
import app.events2.PublicationFavoriteChangedEvent
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.functions.Action

/**
 * Runs once a favourite change is saved: shows the new state with its notification and tells the
 * rest of the app that the publication's favourite flag changed. Posts, as it runs off the main
 * thread.
 */
class FavoriteStatusRunnable(
    private val viewModel: PublicationHubViewModel,
    private val catalogItem: Issue
) : Action {
    override fun run() {
        // The flag and title are read from catalogItem when run() executes, not when the action is
        // built; a null title becomes an empty string.
        viewModel.favoriteStatus.postValue(FavoriteStatus(catalogItem.favorite, catalogItem.title ?: "", true))
        ServiceLocator.post(PublicationFavoriteChangedEvent(catalogItem))
    }
}
