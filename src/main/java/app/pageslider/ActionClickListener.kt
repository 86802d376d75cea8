/*
 * One click listener class serves two screens, chosen by kind: kind 0 passes the tapped view to a
 * page slider adapter, and any other kind asks a payment options fragment to open account
 * authorization.
 */
package app.pageslider

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import app.purchase.PurchaseEvent

class ActionClickListener(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Both casts throw ClassCastException if target or view is not of the expected type.
            0 -> { val adapter = target as PageSliderAdapter; adapter.onPageTapped(view as PageSliderPageView) }
            else -> { val fragment = target as BundlePaymentOptionsFragment
                // The return_to_payment flag travels with the request in its Bundle.
                fragment.viewModel.postEvent(
                    PurchaseEvent.OpenScreen(
                        PurchaseEvent.AccountScreen.AuthorizeAccount,
                        Bundle().apply { putBoolean("return_to_payment", true) },
                        2002,
                    )
                )
            }
        }
    }
}
