/*
 * Cancel listener that dismisses the dialog and then opens the landing tab, so backing out of the
 * account-created alert acts like pressing OK.
 */
package app.registration

import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment

class DismissAndRetryOnCancelListener(private val fragment: RegistrationFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
        fragment.openLandingTab()
    }
}
