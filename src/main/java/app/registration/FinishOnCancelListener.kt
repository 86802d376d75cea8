/*
 * Finishes the registration fragment when the progress dialog shown during sign-up submission is
 * cancelled.
 */
package app.registration

import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment

class FinishOnCancelListener(private val fragment: RegistrationFragment) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        fragment.finish()
    }
}
