/*
 * Dispatches OpenPaymentAction with the payment view's String tag, or an empty string if the view
 * is null or its tag isn't a String.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class TagClickListener(private val fragment: NewOrderFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val tag: String = fragment.paymentView?.tag as? String ?: ""
        fragment.dispatch(NewOrderAction.OpenPaymentAction(tag))
    }
}
