/*
 * On cancel, hides the dialog fragment's progress dialog first, then forwards the cancel to the
 * wrapped listener when one was given.
 */
package app.ui4

import android.content.DialogInterface
import com.evsanor.pressreader.android.fragment.BaseDialogFragment

class DialogCancelListener(private val dialogFragment: BaseDialogFragment, private val cancelListener: DialogInterface.OnCancelListener?): DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        dialogFragment.hideProgressDialog()
        cancelListener?.onCancel(dialog)
    }
}
