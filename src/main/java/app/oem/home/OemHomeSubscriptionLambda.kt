/*
 * Acts on permission state changes for the home screen, using the content returned by
 * getContentIfNotHandled; a null state or null content does nothing.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.hubstate.PermissionState

class OemHomeSubscriptionLambda(private val fragment: OemHomeFragment) : (PermissionState?) -> Unit {
    override fun invoke(state: PermissionState?) {
        state?.run {
            val newState = getContentIfNotHandled()
            when (newState) {
                is PermissionState.PermissionsNeeded -> fragment.handlePermissions(LinkedHashSet(newState.permissions))
                is PermissionState.ReadyState -> {
                    // The feed is reset and the adapter reloaded only after a service is found and
                    // set on the feed view model; with no service nothing changes.
                    val service = fragment.serviceManager.getService()
                    if (service != null) {
                        fragment.feedViewModel.value.service = service
                        fragment.adapter?.feed?.reset()
                        fragment.adapter?.reload(false)
                    }
                }
                is PermissionState.IdleState -> fragment.setLoading(true)
                else -> {
                }
            }
        }
    }
}
