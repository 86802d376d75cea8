/*
 * Click listener whose action depends on kind. A nonzero kind asks the hotspot manager for
 * location permission from the fragment's activity and then dismisses the permission fragment.
 * Zero finds the activity behind a local store toolbar's context and triggers back on it.
 */
package app.catalog.ui

import android.view.View
import app.router.Navigator
import app.di5.AppRoot
import com.evsanor.pressreader.android.accounts.authorization.fragments.GeofencingPermissionFragment
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar

class ClickActionListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            kind != 0 -> {
                val fragment = (target as GeofencingPermissionFragment)
                AppRoot.getInstance().getHotspotManager().requestLocationPermission(fragment.requireActivity(), 125, null)
                fragment.dismiss()
            }
            else -> Navigator.findActivity((target as LocalStoreToolBar).context).onBackPressed()
        }
    }
}
