/*
 * After the confirmation dialog's confirm, passes the stored subscription to the fragment view
 * model's subscribe method; nothing else is done.
 */
package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import app.downloads.MainCallbacks
import subscriptions.IxnoTorSubscription

class UnsubscribeConfirmListener(private val fragment: IxnoTorFragment, private val item: IxnoTorSubscription) : MainCallbacks.ConfirmCallback {
    override fun onConfirm() {
        fragment.viewModel.subscribe(item)
    }
}
