/*
 * Groups four hub observers chosen by kind, and each branch casts the target to the type it needs.
 * Kind 0 opens the trial screen for the local store. Kind 1 reacts to catalog loading on the
 * search view model. Kind 2 rebuilds the hub sections, and any other kind publishes the size of a
 * home feed.
 */
package publications.callbacks

import app.downloads.Resource
import app.downloads.isSuccess
import app.events2.CatalogItemsLoadedEvent
import app.hubstate.PublicationsHubViewModel
import app.publications.hub.HubViewModel
import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import articles2.HomeFeed
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchViewModel
import trial.TrialNavigator

class PublicationsHubLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                val shouldShow = (a0 as Boolean)
                // Navigation needs both a true value and user settings that report the local store
                // screen as available; if either is false, nothing happens.
                if (shouldShow && AppRoot.getInstance().getUserSettings().isScreenAvailable("DESTINATION_SCREEN_LOCAL_STORE")) {
                    val fragment = target as PublicationsHubFragment
                    // ensures the fragment is attached before navigating
                    fragment.requireContext()
                    TrialNavigator.show(fragment.dialogRouter, "DESTINATION_SCREEN_LOCAL_STORE")
                }
            }
            1 -> {
                val event = a0 as CatalogItemsLoadedEvent
                // Without a service from NewspaperUtils the event is ignored and the filter stays
                // unchanged.
                val service = NewspaperUtils.getService() ?: return
                val viewModel = target as SearchViewModel
                viewModel.resolveFilter().setService(service)
                // The filter's name is saved as a recent query only when it is non-null and
                // non-empty.
                viewModel.resolveFilter().name?.takeIf { it.isNotEmpty() }
                    ?.let { viewModel.searchRepository.addRecentQuery(it) }
            }
            2 -> {
                val resource = a0 as Resource<*>
                (target as HubViewModel).buildSections()
            }
            else -> {
                val resource = a0 as Resource<*>
                // Only a successful resource updates the count; a success whose feed is null sets
                // the count to null.
                if (resource.isSuccess()) {
                    val viewModel = target as PublicationsHubViewModel
                    viewModel.countLiveData.setValue((resource.getData() as HomeFeed?)?.size)
                }
            }
        }
    }
}
