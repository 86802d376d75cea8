/*
 * A payment options variant that, on new data, adds product bundles, and adds subscription plans
 * only while a view exists.
 */
package com.evsanor.pressreader.android.oem.paymentoptions.fragment

import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import app.purchase.PaymentData

class OemPaymentOptionsFragment : PaymentOptionsFragment() {

    override fun showData(data: PaymentData) {
        addProductBundles()
        view?.let { view ->
            addSubscriptionPlans(view)
        }
    }
}
