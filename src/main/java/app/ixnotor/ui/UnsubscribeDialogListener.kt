/*
 * Starts the flow for a selected subscription with an alert titled with that subscription's title.
 * Yes hands the subscription to UnsubscribeClickListener, which asks for a second confirmation,
 * while No goes to DismissOnClickListener. requireActivity throws IllegalStateException if the
 * fragment is not attached to an activity.
 */
package app.ixnotor.ui

import androidx.appcompat.app.AlertDialog
import app.dialog.DismissOnClickListener
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import com.evsanor.theborneopost.android.R
import ui.preferences.PreferenceAdapter
import subscriptions.IxnoTorSubscription

class UnsubscribeDialogListener(private val fragment: IxnoTorFragment) : PreferenceAdapter.OnPreferenceSelectListener {
    override fun onPreferenceSelected(subscription: IxnoTorSubscription) {
        AlertDialog.Builder(fragment.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
            setTitle(subscription.title)
            setMessage(R.string.btn_unsubscribe)
            setPositiveButton(R.string.btn_yes, UnsubscribeClickListener(fragment, subscription))
            setNegativeButton(R.string.btn_no, DismissOnClickListener())
            show()
        }
    }
}
