/*
 * One function serving two callers chosen by mode. Mode 0 refreshes the fragment's account views
 * on a UserInfo event and returns Unit. Any other mode checks a ServicePairEvent against the
 * payment view model and returns a Boolean.
 */
package app.more

import app.events2.ServicePairEvent
import app.purchase.PaymentViewModel
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.view.model.UserInfo

// Function shared by two call sites; `mode` selects which one runs.
class MoreLambda(private val mode: Int, private val captured: Any) : (Any?) -> Any? {
    override operator fun invoke(event: Any?): Any? = when (mode) {
        0 -> {
            event as UserInfo
            val fragment = captured as MoreFragment
            val view = fragment.view
            if (view != null) {
                fragment.updateAccountViews(view)
            }
            Unit
        }
        else -> {
            val pairEvent = event as ServicePairEvent
            val paymentViewModel = captured as PaymentViewModel
            // True when the issues response has no service yet, or when the event's service key
            // equals that service's key.
            paymentViewModel.getIssuesResponse().service == null ||
                pairEvent.service.getKey() == paymentViewModel.getIssuesResponse().service!!.getKey()
        }
    }
}
