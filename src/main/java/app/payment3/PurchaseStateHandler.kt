/*
 * Observes a purchase task's state for the bundle payment screen. EmptyTask shows a processing
 * progress dialog and stores it in the shared ObjectRef, so that a later Success call can hide it.
 * On Success, the PurchaseEvent decides what happens: NoOp shows a nothing-to-restore toast, and
 * the open or download events launch through the activity when it is an IdleTimeoutActivity. Then
 * the dialog is hidden and the fragment finished. Other states do nothing.
 */
package app.payment3

import android.app.Dialog
import android.app.ProgressDialog
import android.widget.Toast
import app.di5.AppRoot
import app.downloads.EmptyTask
import app.downloads.Success
import app.downloads.TaskResult as TaskState
import app.calrilor.handlers.IdleTimeoutActivity
import app.purchase.PurchaseEvent
import app.purchase.launchDownloadAvailable
import app.purchase.launchOpenAvailable
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref

class PurchaseStateHandler constructor(private val progressDialogRef: Ref.ObjectRef<ProgressDialog?>, private val fragment: BundlePaymentOptionsFragment) : Function1<TaskState?, Unit> {
    override fun invoke(state: TaskState?) {
        if (state is EmptyTask) {
            progressDialogRef.element = ProgressDialog.show(fragment.activity, "", AppRoot.instance.appContext.getText(R.string.dlg_processing))
        } else if (state is Success<*>) {
            val event = state.data
            if (event is PurchaseEvent.NoOp) {
                Toast.makeText(fragment.activity, R.string.restore_purchases_nothing_to_restore, Toast.LENGTH_SHORT).show()
            } else if (event is PurchaseEvent.OpenAvailableNewspaper) {
                (fragment.activity as IdleTimeoutActivity?)?.let { event.launchOpenAvailable(it) }
            } else if (event is PurchaseEvent.DownloadAvailableNewspaper) {
                (fragment.activity as IdleTimeoutActivity?)?.let { event.launchDownloadAvailable(it) }
            }
            (progressDialogRef.element as? Dialog)?.hide()
            // The fragment is finished for every Success, whatever event it carried.
            fragment.finish()
        }
    }
}
