/*
 * Dispatches one-shot permission state events to the home fragment: idle starts loading, ready
 * refreshes the pager adapter, and a permission request is passed on.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import app.downloads.Event
import app.hubstate.PermissionState

class PublicationsEventLambda(private val f: OemMultipleRssHomeFragment) : (Event<*>?) -> Unit {
    override fun invoke(ce: Event<*>?) {
        ce?.getContentIfNotHandled()?.let {
            when (val event = it as PermissionState) {
                is PermissionState.IdleState -> f.setLoading(true)
                is PermissionState.ReadyState -> f.pagerAdapter.notifyDataSetChanged()
                is PermissionState.PermissionsNeeded -> {
                    // Copying into a LinkedHashSet keeps the request order and drops duplicate
                    // permissions.
                    f.handlePermissions(LinkedHashSet(event.permissions))
                }
            }
        }
    }
}
