/*
 * Serves a SocialSignInFragment. Once authorization succeeds, it reports the current service to
 * analytics with an empty label, hides the progress dialog and calls finish. As a Function, it
 * calls the owner as a lambda and casts the result to Pair.
 */
package app.catalog2

import app.auth.AuthorizationChecker
import io.reactivex.functions.Function as Function2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.authentication.socialsignin.SocialSignInFragment

class SocialSignInCallback(val owner: Any?) : Function2<Any?, Pair<*, *>>,
    AuthorizationChecker.AuthCallback {

    override fun onAuthorized(service: Service?, fromCache: Boolean, silentMode: Boolean) {
        // After this cast, owner is smart-cast to the fragment type; an owner of any other type
        // throws ClassCastException here.
        owner as SocialSignInFragment
        val viewModel = owner.viewModel
        val currentService = viewModel.serviceManager.getCurrentService()
        if (currentService != null) {
            viewModel.analyticsTracker.trackService(currentService, "")
        }
        owner.hideProgressDialog()
        owner.finish()
    }

    override fun apply(profile: Any): Pair<*, *> {
        val mapper = owner as (Any?) -> Any?
        return mapper.invoke(profile) as Pair<*, *>
    }
}
