/*
 * Runs social sign-in with no visible UI through the first configured sign-in provider. onAttach
 * takes the view-model factory and navigator from the app component and builds the authorization
 * checker for the host activity. onViewCreated then starts the provider's sign-in. On error or
 * cancel, the progress dialog is hidden and the fragment finishes. On success, the returned auth
 * key goes to the checker, with progress and result callbacks pointing back to this fragment.
 * onAttach must run before viewModel or the checker is used, since both depend on fields it sets.
 */
package com.evsanor.pressreader.android.oem.authentication.socialsignin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.auth.AuthorizationChecker
import app.auth.TaggedCallback
import app.catalog2.SocialSignInCallback
import app.config3.ConfigViewModel
import dagger.internal.Preconditions as NullChecks
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import app.di3.AppInitializer
import app.logging.Logger2 as Logger
import app.router.Navigator
import app.auth2.AuthDialogContract

/**
 * Headless step for social sign-in during OEM authentication.
 * No visible UI is shown.
 */
class SocialSignInFragment : BaseDialogFragment() {

    /**
     * Factory used by the viewModels delegate; it is assigned in onAttach, so viewModel must not
     * be read before attach.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var navigationController: Navigator

    private lateinit var checker: AuthorizationChecker

    /**
     * Created lazily on first access with viewModelProvider.
     */
    val viewModel: ConfigViewModel by viewModels { viewModelProvider }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val component = AppInitializer.instance?.component

        // The factory and navigator are assigned only when the app component exists.
        component?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
            val navigator = it.navigationController
            NullChecks.checkNotNullFromComponent(navigator)
            navigationController = navigator
        }

        // Built for the host activity; onSuccess sets its callbacks before it requests
        // authorization.
        checker = navigationController.createActivityHelper(requireActivity())
    }

    // Use default root view since no UI is displayed
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // With no current service or no configured provider, the fragment returns here and no
        // sign-in starts.
        val service = viewModel.serviceManager.currentService() ?: return
        // Takes the first provider in the map's iteration order and ignores any others.
        val clientsApi = viewModel.clientConfigRepository.signInProviders
            .values
            .firstOrNull()

        clientsApi ?: return

        // One object implements both the result and dismiss contracts, so it receives the outcome
        // and the later dismissal, and the returned disposable, if not null, joins disposables.
        clientsApi.signIn(
            activity = requireActivity(),
            service = service,
            callback = object : AuthDialogContract.DismissCallback, AuthDialogContract.ResultCallback {
                override fun onError(message: String) {
                    hideProgressDialog()
                    finish()
                }

                override fun onSuccess(authKey: String, isUserNew: Boolean) {
                    // The listener and callbacks are set before requestAuthorization so that
                    // progress and the outcome reach this fragment.
                    checker.progressListener = object : AuthorizationChecker.AuthProgressListener {
                        override fun showProgress() = showDefaultProgress()
                        override fun hideProgress() = hideProgressDialog()
                    }
                    checker.authCallback = SocialSignInCallback(this@SocialSignInFragment)
                    checker.signInCallback = TaggedCallback(2, this@SocialSignInFragment)
                    Logger.log("authorizeByAuthKey is called")
                    // Sends the key from the provider together with the device ID from general
                    // info.
                    checker.requestAuthorization(authKey, viewModel.generalInfo.deviceId!!)
                }

                override fun onCancel() {
                    hideProgressDialog()
                    finish()
                }

                // Comes after onSuccess (the complete-profile page was left); the checker's callbacks finish.
                override fun onDismiss() {
                }
            })?.let(disposables::add)
    }
}
