/*
 * When invoked, dismisses the payment options fragment with RESULT_CANCELED and no result data.
 */
package app.payment

import android.app.Activity
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class PaymentOptionsLambda(val fragment: PaymentOptionsFragment) : () -> Unit { override fun invoke() {
fragment.dismissWithResult(Activity.RESULT_CANCELED, null)
        } }
