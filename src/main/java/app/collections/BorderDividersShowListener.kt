/*
 * Styles an AlertDialog at the moment it is shown. Its list gets a one-pixel divider in the
 * theme's divider colour, and its window gets the dialog background drawable.
 */
package app.collections

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import theme.ThemeAttrs
import com.evsanor.theborneopost.android.R

class BorderDividersShowListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // The attribute and the colour resource both go to ThemeAttrs.resolveAttr, and the
        // returned id is read as a colour.
        val color = ContextCompat.getColor(dialog.context, ThemeAttrs.resolveAttr(dialog.context, R.attr.colorDivider, R.color.colorDivider))
        dialog.listView.apply {
            this.setDivider(ColorDrawable(color))
            dividerHeight = 1
        }
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.pageview_dialog_bg))
    }
}
