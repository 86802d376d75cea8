/*
 * On any button of the first dialog, whichever dialog or button index it is, this opens a
 * ConfirmationDialog on the fragment's activity. That dialog's callback is an
 * UnsubscribeConfirmListener for the same subscription.
 */
package app.ixnotor.ui

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.ConfirmationDialog
import subscriptions.IxnoTorSubscription

class UnsubscribeClickListener(
    private val fragment: IxnoTorFragment,
    private val item: IxnoTorSubscription
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        ConfirmationDialog(fragment.activity).apply {
            callback = UnsubscribeConfirmListener(fragment, item)
        }.show()
    }
}
