/*
 * Callback whose target type depends on use: as an Rx consumer, kind 0 calls the target as a
 * function and other kinds post the value into a MutableLiveData; as an auth callback,
 * onAuthorized ignores kind, tracks a sign-up and passes isNewAccount to
 * RegistrationFragment.handleResult.
 */
package radio

import androidx.lifecycle.MutableLiveData
import app.auth.AuthorizationChecker
import app.downloads.Resource
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.core.Service

internal class MultiTypeCallback(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, AuthorizationChecker.AuthCallback {
    override fun accept(t: Any?) {
        // Any kind other than 0 treats the target as MutableLiveData and requires t to be a Resource, or the
        // cast throws.
        when (kind) {
            0 -> (target as Function1<Any?, Any?>).invoke(t)
            else -> (target as MutableLiveData<Any?>).setValue(t as Resource<*>)
        }
    }

    override fun onAuthorized(service: Service?, isNewAccount: Boolean, isLinked: Boolean) {
        val registrationFragment = this.target as RegistrationFragment
        val presenter = registrationFragment.viewModel
        // The sign-up is tracked under the fixed method label email, whatever service was passed
        // in.
        presenter.analyticsService.trackSignUp("email")
        RegistrationFragment.handleResult(registrationFragment, isNewAccount)
    }
}
