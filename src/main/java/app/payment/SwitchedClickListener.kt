/*
 * Serves two screens from one listener, chosen by the type code. With code 0, the target is cast
 * to PaymentOptionsFragment and, only when the configuration flag is enabled, hotspot search opens
 * and the dialog router pops to its root. With any other code, the target is cast to
 * BaseUserInfoView and its listener is closed.
 */
package app.payment

import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class SwitchedClickListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> onClick_PaymentOptionsFragment_pbDismiss(target as PaymentOptionsFragment, v)
            else -> onClick_BaseUserInfoView_ialogCloseClicked(target as BaseUserInfoView, v)
        }
    }

    private fun onClick_PaymentOptionsFragment_pbDismiss(target: PaymentOptionsFragment, v: View?) {
        // When the flag is disabled, this click does nothing.
        if (AppRoot.getInstance().appConfiguration.flags.enabled) {
            AppRoot.getInstance().navigationController.showHotspotSearch(Navigator.ContextLookup.getRouterRoot(target.activity), null)
            // If dialogRouter is null, the pop is skipped, but hotspot search has already opened.
            target.dialogRouter?.popToRoot()
        }
    }

    private fun onClick_BaseUserInfoView_ialogCloseClicked(target: BaseUserInfoView, v: View?) {
        target.listener.close()
    }
}
