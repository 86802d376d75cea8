package radio

import androidx.lifecycle.MutableLiveData
import app.auth.AuthorizationChecker
import app.downloads.Resource
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.core.Service

internal class MultiTypeCallback(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, j1.i_2, AuthorizationChecker.AuthCallback {
    override fun accept(t: Any?) {
        // Any kind other than 0 treats the target as MutableLiveData and requires t to be a Resource, or the
        // cast throws.
        when (kind) {
            0 -> (target as Function1<Any?, Any?>).invoke(t)
            else -> (target as MutableLiveData<Any?>).setValue(t as Resource<*>)
        }
    }

    /**
     * The sign-up is tracked before the fragment state is updated.
     */
    override fun onAuthorized(service: Service, isNewAccount: Boolean, isLinked: Boolean) {
        val registrationFragment = this.target as RegistrationFragment
        val presenter = registrationFragment.presenter
        presenter.analyticsService.trackSignUp("email")
        RegistrationFragment.updateState(registrationFragment, isNewAccount)
    }

    override fun b(d: Double): Double {
        val colorSpace = this.target as j1.q_2
        // The input is clamped to the range e..f of the target before being passed on to n.
        return colorSpace.n.b(d.coerceIn(colorSpace.e, colorSpace.f))
    }
}
