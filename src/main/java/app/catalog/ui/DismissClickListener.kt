/*
 * Follows the same kind switch as the other click listener, without the permission request. A
 * nonzero kind only dismisses the permission fragment. Zero triggers back on the activity found
 * from the toolbar's context.
 */
package app.catalog.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import app.router.Navigator
import com.evsanor.pressreader.android.accounts.authorization.fragments.GeofencingPermissionFragment
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar

class DismissClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            kind != 0 -> {
                val fragment: DialogFragment = target as GeofencingPermissionFragment
                fragment.dismiss()
            }
            else -> Navigator.findActivity((target as LocalStoreToolBar).context).onBackPressed()
        }
    }
}
