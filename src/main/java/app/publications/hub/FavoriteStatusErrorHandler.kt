/*
 * Handles a failed favorite-status request. It rebuilds the status from the catalog item's own
 * favorite flag and title, with an empty title when that is null and the third flag false. It then
 * shows the server-contact error string as the title.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.theborneopost.android.R

class FavoriteStatusErrorHandler(
    private val viewModel: PublicationHubViewModel,
    private val catalogItem: Issue
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        viewModel.favoriteStatus.value = FavoriteStatus(
            catalogItem.favorite,
            catalogItem.title ?: "",
            false
        )

        viewModel.titleState.value =
            viewModel.resourcesManager.getString(R.string.error_contacting_server)
    }
}
