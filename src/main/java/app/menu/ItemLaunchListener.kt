/*
 * A click on an item with no launch action does nothing.
 */
package app.menu

import android.view.View

/** A click on a menu row runs the item's launch action. */
class ItemLaunchListener(private val item: MenuItem2) : View.OnClickListener {
    override fun onClick(view: View) {
        item.launchAction?.run()
    }
}
