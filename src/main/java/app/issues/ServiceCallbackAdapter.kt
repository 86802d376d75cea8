/*
 * As a consumer, every kind passes the value to the target function. On authorization the target
 * must be an AuthorizationFragment: it tracks an email login when consent was given, then finishes
 * with RESULT_OK and the restored flag.
 */
package app.issues

import android.app.Activity
import app.auth.AuthorizationChecker
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer

class ServiceCallbackAdapter(
    private val kind: Int,
    private val target: Any?,
) : Consumer<Any>, AuthorizationChecker.AuthCallback {

    override fun accept(value: Any) = when (kind) {
        0 -> (target as Function1<Any, Unit>).invoke(value)
        else -> (target as Function1<Any, Unit>).invoke(value)
    }

    override fun onAuthorized(service: Service?, consentEmail: Boolean, restored: Boolean) {
        val fragment = target as AuthorizationFragment
        if (consentEmail) {
            // Here service must be non-null, because a null service combined with consentEmail set
            // to true throws.
            fragment.viewModel
                .analyticsService
                .trackLogin(service!!, "email")
        }
        target.finishWithResult(Activity.RESULT_OK, restored)
    }
}
