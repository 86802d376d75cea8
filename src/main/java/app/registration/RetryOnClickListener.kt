/*
 * Dialog button listener that opens the landing tab whichever button fires it; the account-created
 * alert uses it for OK.
 */
package app.registration

import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment

class RetryOnClickListener(private val fragment: RegistrationFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.openLandingTab()
    }
}
