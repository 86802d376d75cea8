/*
 * On click, opens hotspot search at the router root looked up from the fragment's activity, then
 * finishes the payment options fragment.
 */
package app.payment

import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class PaymentExitClickListener(val fragment: PaymentOptionsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppRoot.getInstance().navigationController.showHotspotSearch(
            Navigator.ContextLookup.getRouterRoot(fragment.activity),
            null
        )
        fragment.finish()
    }
}
