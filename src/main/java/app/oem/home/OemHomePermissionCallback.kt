package app.oem.home

import android.os.Bundle
import androidx.compose.runtime.Composer
import app.compose.ComposeText
import app.permissions.PermissionType
import com.evsanor.pressreader.android.oem.home.fragment.BaseOemHomeFragment
import java.io.Serializable

/**
 * One class serves two callbacks chosen by kind: 0 is a fragment result listener, anything else is
 * a composable body.
 */
class OemHomePermissionCallback(
    private val payload: Serializable, private val target: Any?, private val kind: Int)

    : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                p1 as String
                p2 as Bundle
                // The casts assume kind 0 is built with a permission set and a BaseOemHomeFragment
                // target.
                val permissions = payload as Set<PermissionType>
                if (permissions.contains(PermissionType.LOCATION)) {
                    val fragment = target as BaseOemHomeFragment
                    fragment.navigationController2.handleLocationPermission(fragment.dialogRouter)
                }
            }
            else -> {
                val composer = p1 as Composer
                // Compose skip check: if the changed bits masked with 0xb equal 2 and the composer
                // may skip, nothing is redrawn.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Here payload and target must both be strings.
                    ComposeText.show(payload as String, target as String, composer, arrayOf<Any>())
                }
            }
        }
    }
}
