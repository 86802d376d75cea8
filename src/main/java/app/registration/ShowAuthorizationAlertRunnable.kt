/*
 * Shows an alert with an empty title and the authorization text, formatted with a fixed string
 * argument, passing null as the last parameter.
 */
package app.registration

import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.theborneopost.android.R

class ShowAuthorizationAlertRunnable(private val fragment: RegistrationFragment) : Runnable {

    override fun run() {
        val message = fragment.getString(R.string.authorization_text, "Newsstand.example")
        fragment.showAlertDialog("", message, null)
    }

}
