/*
 * Applies a non-null resource's status to the fragment's status view, tagged with the given
 * source. It then submits the resource's data to the PreferenceAdapter as the subscription list,
 * so a null resource submits a null list.
 */
package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.Resource
import app.ui2.applyStatusOrEmpty
import subscriptions.IxnoTorSubscription
import ui.preferences.PreferenceAdapter

class SubscriptionsLoadedHandler(
    private val fragment: IxnoTorFragment,
    private val source: String
) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        if (resource != null) {
            (resource as Resource<List<*>>).applyStatusOrEmpty(fragment.statusView, null, source)
        }
        (fragment.list?.adapter as? PreferenceAdapter)?.submitList(resource?.data as List<IxnoTorSubscription>?)
    }
}
