/*
 * On click, shows a yes/no confirmation dialog about deleting the selected My Library items,
 * themed and built from the toolbar view's context. Yes hands control to
 * DeleteConfirmDialogListener, which performs the deletion. No uses a listener with an empty body,
 * so that button only gets the alert dialog's standard dismissal.
 */
package app.dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.handlers.MyLibraryViewModel
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.theborneopost.android.R

class DeleteConfirmClickListener(
    val view: ToolbarActionsView,
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(view.context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        builder.setTitle(R.string.confirmation)
        builder.setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
        builder.setPositiveButton(R.string.btn_yes, DeleteConfirmDialogListener(model))
        builder.setNegativeButton(R.string.btn_no, DismissDialogOnClickListener())
        builder.show()
    }
}
