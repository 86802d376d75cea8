/*
 * Click handler for the more tab; it forwards each click to openMainScreen on the owning menu's
 * navigation with the stored fragment.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class MoreClickListener(
    private val owner: TabBarMenu,
    private val fragment: RouterFragment?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.navigation.openMainScreen(fragment)
    }
}
