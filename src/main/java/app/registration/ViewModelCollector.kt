/*
 * Collects registration states while the owner is resumed and reacts only to Error states. A null
 * throwable makes an authorization checker activate with the typed email, password and form data.
 * A non-null throwable hides progress and shows an alert instead. Collection restarts on each
 * resume, is cancelled when the owner leaves RESUMED, and run suspends until the lifecycle is
 * destroyed.
 */
package app.registration

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationState
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import flows.FlowCollectors
import kotlinx.coroutines.flow.Flow
import radio.DialogDismissCallback
import radio.MultiTypeCallback

class ViewModelCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<RegistrationState>,
    private val fragment: RegistrationFragment
) {
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            FlowCollectors.collect(flow) { eventData ->
                when (eventData) {
                    is RegistrationState.Error -> {
                        val throwable = eventData.throwable
                        // Here a null throwable means "run the authorization check", not "report
                        // an error".
                        if (throwable == null) {
                            val navigation = AppRoot.getInstance().navigation
                            val checker = navigation.createAuthorizationChecker(fragment.requireActivity())
                            // Both callbacks are set before activateService so that the checker's
                            // results reach the fragment.
                            checker.authCallback = MultiTypeCallback(3, fragment)
                            checker.dismissCallback = DialogDismissCallback(1, fragment)
                            val inputs = fragment.inputs
                            // When the input fields are null, the checker is created but never
                            // activated.
                            if (inputs != null) {
                                checker.activateService(
                                    inputs.get(R.id.user_email).text,
                                    inputs.get(R.id.user_pwd).text,
                                    fragment.viewModel().form.value,
                                    false,
                                    fragment.viewModel().form.extra
                                )
                            }
                        } else {
                            // Progress is hidden first so that it does not stay over either alert.
                            fragment.hideProgressDialog()
                            var message = ""
                            // For code 617 the server's errorMessage is shown with an empty title
                            // and a NavItem action, and other errors use the standard title.
                            if (throwable is ResponseException && throwable.code == 617) {
                                val value = throwable.errorMessage ?: ""
                                fragment.showAlertDialog("", value, NavItem(0, fragment))
                            } else {
                                // A throwable with no message leaves the dialog body empty.
                                throwable.message?.let {
                                    message = it
                                }
                                val title = fragment.getString(R.string.error_dialog_title)
                                fragment.showAlertDialog(title, message, null)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
