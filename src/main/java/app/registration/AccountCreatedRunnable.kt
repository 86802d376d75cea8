/*
 * Runs when account creation ends: it hides the progress dialog, then shows an account-created
 * alert on success or finishes the registration fragment on failure. The alert is cancelable and
 * wires in DismissAndRetryOnCancelListener and RetryOnClickListener.
 */
package app.registration

import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.theborneopost.android.R

class AccountCreatedRunnable(private val fragment: RegistrationFragment, private val success: Boolean) : Runnable {
    override fun run() {
        fragment.hideProgressDialog()
        if (success) {
            // requireActivity throws if the fragment is no longer attached when this runs.
            val activity = fragment.requireActivity()
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            val message = AppRoot.getInstance().appContext.getString(R.string.account_created)
            // Both cancelling and OK close the form and open the landing tab (openLandingTab), so
            // the user cannot avoid that step.
            builder.setMessage(message).setCancelable(true)
                .setOnCancelListener(DismissAndRetryOnCancelListener(fragment))
                .setPositiveButton(fragment.getString(R.string.btn_ok), RetryOnClickListener(fragment))
            builder.show()
        } else {
            fragment.finish()
        }
    }
}
