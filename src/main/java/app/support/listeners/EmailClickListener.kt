package app.support.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.binding.CustomerServiceBinding
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import app.logging.Logger2 as Logger

internal class EmailClickListener(
    private val binding: CustomerServiceBinding,
    private val fragment: CustomerServiceFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The typed address becomes the mailto target; an empty field still opens a composer with
        // no recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", binding.emailInput.text.toString(), null))
        // Without a mail app, startActivity throws; the failure is only logged and the click does
        // nothing.
        try {
            fragment.activity?.startActivity(intent)
        } catch (ex: Exception) {
            Logger.d(ex)
        }
    }
}
