/*
 * Click listener that builds a dial intent from the customer service phone text and starts it from
 * the fragment's activity.
 */
package app.support.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.binding.PrCustomerServiceBinding
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import app.logging.Logger2 as Logger

internal class DialClickListener(
    private val binding: PrCustomerServiceBinding,
    private val fragment: CustomerServiceFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The shown number is handed to the dialer, which lets the user confirm before calling.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", binding.customerServicePhone.text.toString(), null))
        // Any exception from starting the activity, such as no app able to handle the intent, is
        // logged instead of ending the click in a crash.
        try {
            // When the fragment has no activity, the safe call skips the start and nothing
            // happens.
            fragment.activity?.startActivity(intent)
        } catch (ex: Exception) {
            Logger.d(ex)
        }
    }
}
