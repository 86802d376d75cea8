package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.Resource
import app.ui2.applyStatusOrEmpty
import ui.preferences.PreferenceAdapter

/**
 * Updates the status view from the resource, then refills the adapter.
 */
class SubscriptionsLoadedHandler(
    private val fragment: IxnoTorFragment,
    private val source: String
) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        if (resource != null) {
            applyStatusOrEmpty(resource, fragment.statusView, null, source)
        }
        (fragment.list?.adapter as? PreferenceAdapter)?.setItems(resource?.data as List<*>? ?: emptyList<Any>())
    }
}
