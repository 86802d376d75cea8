/*
 * Turns a menu view click into a call of the item's action, passing the stored fragment, the
 * current service from NewspaperUtils, false for hideToolbar and the menu item's url.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.MenuItem
import app.calrilor.handlers.NewspaperUtils

class MenuItemClickListener(
    val navItem: DefaultMenuItem,
    val fragment: RouterFragment,
    val menuItem: MenuItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        navItem.action.invoke(
            fragment,
            NewspaperUtils.getService(),
            false,
            menuItem.url
        )
    }
}
