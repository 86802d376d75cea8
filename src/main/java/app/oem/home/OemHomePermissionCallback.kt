/*
 * Handles a permissions dialog result: for kind 0, if the permission set in the payload includes
 * location, the fragment's navigation controller shows the geofencing permission screen through
 * its dialog router. Other kinds do nothing.
 */
package app.oem.home

import android.os.Bundle
import permissions.PermissionType
import com.evsanor.pressreader.android.oem.home.fragment.BaseOemHomeFragment
import java.io.Serializable

/**
 * Fragment result listener for the permissions dialog (kind 0).
 */
class OemHomePermissionCallback(
    private val payload: Serializable, private val target: Any?, private val kind: Int)

    : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // The result key and bundle are cast but otherwise unused.
                p1 as String
                p2 as Bundle
                val permissions = payload as Set<PermissionType>
                if (permissions.contains(PermissionType.LOCATION)) {
                    val fragment = target as BaseOemHomeFragment
                    fragment.navigationController.showGeofencingPermission(fragment.dialogRouter)
                }
            }
        }
    }
}
