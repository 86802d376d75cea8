/*
 * Dialog fragment that starts an Auth0 web login as soon as its empty FrameLayout view is created.
 * The Auth0 client is built from the OEM build params' client id and domain. Scope, audience and
 * redirect scheme are applied to the login builder before start hands the result to LoginCallback.
 */
package com.evsanor.pressreader.android.oem.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot

class Auth0Fragment : BaseDialogFragment() {

    /**
     * Read during construction, so AppRoot must already be initialized when the fragment is
     * instantiated.
     */
    private val appConfiguration = AppRoot.getInstance().appConfiguration

    private val auth0 = Auth0(
            appConfiguration.oemBuildParams.auth0ClientId,
            appConfiguration.oemBuildParams.auth0Domain
    )

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startAuth0Login()
    }

    private fun startAuth0Login() {
        val audience = appConfiguration.oemBuildParams.auth0Audience
        val scope = appConfiguration.oemBuildParams.auth0Scope
        // An empty configured scope falls back to "openid profile email". The audience is added
        // only when it is non-empty.
        val auth = WebAuthProvider.login(auth0)
                .withScope(if (scope.isNotEmpty()) scope else "openid profile email")
        if (audience.isNotEmpty()) {
            auth.withAudience(audience)
        }
        // The redirect scheme comes from the app's R.string.scheme resource.
        auth
                .withScheme(requireActivity().getString(R.string.scheme))
                .start(requireActivity(), LoginCallback())
    }

    class LoginCallback : Callback<Credentials, AuthenticationException> {
        override fun onFailure(error: AuthenticationException) {
        }

        override fun onSuccess(credentials: Credentials) {
        }
    }
}
