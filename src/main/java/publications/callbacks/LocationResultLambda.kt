/*
 * Handles a fragment result on the hub screen. When the permission list given at construction
 * includes LOCATION, it asks the location helper for a location through the dialog router; the
 * request key and bundle are not read.
 */
package publications.callbacks

import android.os.Bundle
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import permissions.PermissionType as Permission

class LocationResultLambda(
    private val permissions: List<Permission>,
    private val fragment: PublicationsHubFragment,
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        if (permissions.contains(Permission.LOCATION)) {
            fragment.locationHelper.requestLocation(fragment.dialogRouter)
        }
    }
}
