/*
 * MenuAdapter variant for single-choice lists: it swaps in a radio row layout and a header layout
 * with a line. The base adapter builds each row; then, for plain items (type 0), the activated
 * state moves onto a CheckedTextView check mark. Divider visibility is decided from the type of
 * the next row.
 */
package app.menu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.evsanor.theborneopost.android.R

class RadioMenuAdapter(ctx: Context, items: List<MenuItem2>?) :
    MenuAdapter(ctx, items, R.style.Theme_Pressreader_Base_DayNight) {

    /**
     * Always false, so only the second branch of the divider rule below runs.
     */
    val reversed = false

    init {
        this.itemLayoutId = R.layout.menu_list_item_light_radio
        this.headerLayoutId = R.layout.menu_list_item_header_light_line
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        val convertView = super.getView(position, convertView, viewGroup)
        val items = items!!
        val item = items[position]
        if (item.type == 0) {
            // Activation is cleared on the row so selection shows only through the check mark.
            convertView.isActivated = false
            val check = convertView.findViewById<View>(R.id.title)
            if (check is CheckedTextView) {
                check.isChecked = item.activated
            }
            (convertView.findViewById<View>(R.id.divider))?.let {
                // The divider is hidden when another plain item follows. For types [0, 0, 1], row
                // 0 hides it, row 1 shows it because a header follows, and the last row always
                // shows it.
                it.visibility =
                    if (if (reversed) position >= items.lastIndex || items.get(position + 1).type == 1
                        else position < items.lastIndex && items.get(position + 1).type == 0
                    ) View.INVISIBLE else View.VISIBLE
            }
        }

        return convertView
    }
}
