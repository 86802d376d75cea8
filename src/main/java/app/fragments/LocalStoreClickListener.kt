/*
 * Click handler for the local store tab; it calls showHome on the owning menu's navigation, the
 * same call the home tab makes.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class LocalStoreClickListener(
    private val owner: TabBarMenu, private val fragment: RouterFragment?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.navigation.showHome(fragment)
    }
}
