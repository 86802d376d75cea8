/*
 * Serves two screens from one listener, chosen by the type code. With code 0, the target is a
 * PaymentOptionsFragment, and the click opens hotspots for a result from the router host's main
 * fragment. With any other code, the target is a BaseUserInfoView, and the click saves its user
 * info.
 */
package app.payment

import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class SwitchedActionClickListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // The cast throws ClassCastException when the target does not match the type code.
            0 -> onClick_PaymentOptionsFragment_hotspotSearch(target as PaymentOptionsFragment, v)
            else -> onClick_BaseUserInfoView_btnSave(target as BaseUserInfoView, v)
        }
    }

    private fun onClick_PaymentOptionsFragment_hotspotSearch(target: PaymentOptionsFragment, v: View?) {
        val navigator = AppRoot.getInstance().navigationController
        val activity = target.activity
        // When no router host is found, null is passed as the host fragment.
        navigator.showHotspotsForResult(Navigator.ContextLookup.findRouterHost(activity)?.mainFragment, null, 2004)
    }

    private fun onClick_BaseUserInfoView_btnSave(target: BaseUserInfoView, v: View?) {
        target.saveUserInfo()
    }
}
