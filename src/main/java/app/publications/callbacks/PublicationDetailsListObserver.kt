/*
 * Builds an observer that turns each non-null issue list resource into newspaper rows, puts
 * optional headers on top, and passes the rows and the retry flag to the details adapter. The
 * recycler must already hold that adapter, or the cast throws.
 */
package app.publications.callbacks

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.catalog.Issue
import app.hub.PublicationDetailsAdapter as PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import app.publications.hub.PublicationHubViewModel
import app.downloads.Resource

fun publicationDetailsListObserver(view: PublicationDetailsView, viewModel: PublicationHubViewModel): Observer<Resource<List<Issue>>?> {
    return Observer { resource ->
        if (resource != null) {
            val adapter = view.itemsRecycler.adapter as PublicationDetailsGridPagedAdapter
            val items = resource.data?.map { newspaper ->
                HubItemView.Publication(HubItem.Newspaper(newspaper, false))
            }?.toMutableList<HubItemView<*>>()?.also { list ->
                if (viewModel.isFavoriteEnabled) {
                    // Both headers go in at index 0. With both flags on, the auto-download header
                    // ends up first and the service selection header second.
                    list.add(0, HubItemView.ServiceSelectionHeader())
                }
                if (viewModel.isSubscribeEnabled) {
                    list.add(0, HubItemView.AutoDownloadHeader())
                }
            }

            // When the resource has no data, items is null and that null is what gets submitted.
            adapter.submitList(items)
            adapter.setCanRetry(resource.canRetry)
        }
    }
}
