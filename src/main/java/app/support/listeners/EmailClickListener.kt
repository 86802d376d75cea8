package app.support.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.binding.PrCustomerServiceBinding
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import app.logging.Logger2 as Logger

internal class EmailClickListener(
    private val binding: PrCustomerServiceBinding,
    private val fragment: CustomerServiceFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The shown address becomes the mailto target; an empty field still opens a composer with
        // no recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", binding.customerServiceEmail.text.toString(), null))
        // Without a mail app, startActivity throws; the failure is only logged and the click does
        // nothing.
        try {
            fragment.activity?.startActivity(intent)
        } catch (ex: Exception) {
            Logger.d(ex)
        }
    }
}
