/*
 * Handles cancelling the order fragment's progress dialog by clearing the fragment's reference to
 * that dialog and finishing the fragment with a cancelled result.
 */
package app.issues

import android.app.Activity
import android.content.DialogInterface
import com.evsanor.pressreader.android.ui.NewOrderFragment

class DialogCancelListener(
    private val owner: NewOrderFragment,
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        owner.progressDialog = null
        owner.finish(Activity.RESULT_CANCELED, null)
    }
}
