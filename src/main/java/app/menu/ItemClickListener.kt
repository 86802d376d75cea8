/*
 * The position is fixed when the listener is created; a row with no choice listener ignores the
 * click.
 */
package app.menu

import android.view.View

/** A click on a menu row hands the row's position to the item's choice listener. */
class ItemClickListener(private val item: MenuItem2, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        item.clickAction?.onChoice(position)
    }
}
