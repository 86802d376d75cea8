/*
 * Closes the payment options screen on click by calling finish on the fragment it holds.
 */
package app.payment

import android.view.View
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class DialogCloseClickListener(val fragment: PaymentOptionsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.finish()
    }
}
