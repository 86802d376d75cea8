/*
 * Runs the create-account dialog: bindView sets up the screen from arguments and theme, loads
 * optional extra field layouts, copies the launch flags into the RegistrationPresenter and then
 * follows its uiState. An error-free registration state starts sign-in with the form's e-mail and
 * password, which ends, via handleResult, in completeRegistration; an errored state shows an alert
 * instead. completeRegistration publishes the outcome as a fragment result on the router, then
 * either closes through closeWithResult or posts AccountCreatedRunnable, depending on the
 * presenter flags. Injection in onAttach must come before any of this, since the presenter factory
 * and settings are injected there.
 */
package com.evsanor.pressreader.android.accounts.registration.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.di5.AppRoot
import app.auth.AuthorizationChecker
import radio.MultiTypeCallback
import app.config.AppConfig
import app.config.AppSettings
import injection.AccountsComponent
import formconfig.RegistrationConfigLoader
import formlayout.ServiceLayout
import formstate.FormState
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.logging.Logger2
import app.router.Navigator
import app.registration.AccountCreatedRunnable
import app.registration.RegistrationFieldData
import app.registration.RegistrationFieldsLoader
import app.registration.RegistrationSubmitListener
import app.registration.ShowAuthorizationAlertRunnable
import theme.ThemeAttrs
import utility.Utility
import app.utils.hide
import app.utils.show

import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment
import com.evsanor.pressreader.android.accounts.databinding.CreateAccountBinding
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.theborneopost.android.R

import org.w3c.dom.Element

/**
 * Also acts as the e-mail consent callback, since closeWithResult passes this fragment to
 * showEmailConsent.
 */
class RegistrationFragment :
    BaseDialogBindingFragment<CreateAccountBinding>(),
    EmailConsentFragment.ConsentCallback {

    /**
     * Factory for the presenter below; it is only set in onAttach.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Read in onGetLayoutInflater to pick the e-ink or the regular theme.
     */
    @Inject
    lateinit var userSettings: AppSettings

    /**
     * Only its e-mail consent flag is read, in handleResult.
     */
    @Inject
    lateinit var appConfiguration: AppConfig

    /**
     * Extra field layouts by view id. Each bindView replaces it with an empty array and fills it
     * from the config file; if loading fails midway, it keeps the entries added so far.
     */
    var layouts: SparseArray<ServiceLayout>? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> CreateAccountBinding
        get() = CreateAccountBinding::inflate

    val formState: FormState = FormState()

    /** The form's fields by view id: the base config, then the app's own "registration_config" over it. */
    val formFields = SparseArray<RegistrationFieldData>().apply {
        RegistrationFieldsLoader.load(this, R.raw.registration_config_base)
        RegistrationFieldsLoader.load(this, Utility.getIdentifier(AppRoot.getInstance().appContext, "raw", "registration_config"))
    }

    /**
     * Created on first access, which happens in bindView after onAttach has injected the factory.
     */
    val viewModel: RegistrationPresenter by viewModels { viewModelProvider }

    override fun bindView(binding: CreateAccountBinding) {

        layouts = SparseArray()

        // With customer creation turned off the dialog closes at once, but the tracking and
        // argument copying after this branch still run.
        if (!viewModel.appConfiguration.sdkModeOptions.isEnabledCreateCustomer) {

            finish()

        } else {

            viewModel.analyticsService.trackCreateAccountOpened()

            with(binding.root) {

                findViewById<View>(R.id.dialog_title).hide()
                // This flag is read from the arguments copied into the presenter below, falling
                // back to the value the presenter already held when there are none.
                if (arguments?.getBoolean("show_skip_button", false) ?: viewModel.isRegistrationComplete) {
                    findViewById<TextView>(R.id.dialog_confirm).run {
                        text = resources.getText(R.string.onboarding_authorization_skip)
                        (layoutParams as? LinearLayout.LayoutParams)?.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            layoutParams = this
                            this@run.gravity = Gravity.END
                        }
                        setOnClickListener {
                            // Skipping counts as success: onConfirm closes with RESULT_OK and
                            // without consent navigation.
                            onConfirm()
                        }
                    }
                }
                findViewById<ImageButton>(R.id.dialog_close)?.visibility = View.GONE
                findViewById<ImageView>(R.id.dialog_back)?.run {
                    setImageResource(R.drawable.ic_arrow_back_white_24dp)
                    show()
                    setOnClickListener {
                        // Back closes with RESULT_CANCELED, so no created service is put into the
                        // result.
                        closeWithResult(Activity.RESULT_CANCELED, false)
                    }
                }

            }

            binding.createAccountView.setListener(RegistrationSubmitListener(this))

            // Optional extra field layouts, keyed by the view id named in each element
            try {
                // Reads the same raw resource as the base field config. Each entry is cast to an
                // Element, and its layout_id attribute names the view id used as the key.
                RegistrationConfigLoader.load(REGISTRATION_CONFIG_FILE).run {

                    for (index in 0 until length) {

                        val item = item(index) as Element

                        layouts!!.put(
                            Utility.getIdentifier(
                                AppRoot.getInstance().appContext,
                                "id",
                                item.getAttribute("layout_id"),
                            ),
                            ServiceLayout(item),
                        )
                    }

                }
            } catch (e: Exception) {
                // Any failure, including an entry that is not an Element, is only logged; the
                // screen goes on with whatever layouts were added.
                Logger2.tag(TAG)
                Logger2.log("no extra registration config")
                Logger2.logException(e)
            }
            if (arguments?.getBoolean("authorized_on_other_host", false) == true) {
                // The alert has an empty title, and its message names the preferred_service
                // argument.
                showAlertDialog(
                    "",
                    getString(
                        R.string.authorized_at,
                        arguments?.getString("preferred_service"),
                    ),
                    ShowAuthorizationAlertRunnable(this),
                )
            }
            binding.createAccountView.findViewById<View>(R.id.user_email)?.requestFocus()
        }


        // Tracked on every bind, even when the dialog was just closed above.
        viewModel.analyticsService.trackRegistrationScreen()

        // Without arguments the presenter keeps its old flags. For example, requestForResult 20004
        // sets isSignUpRequested, which later makes completeRegistration close without consent
        // navigation.
        arguments?.let {

            viewModel.run {
                isRegistrationComplete = it.getBoolean("show_skip_button", false)
                isAuthenticated = it.getBoolean("navigate_to_trial_dialog", false)
                isSubmitting = it.getBoolean("return_to_payment", false)
                isSignUpRequested = it.getInt("requestForResult", 0) == 20004
            }
        }

        val states = viewModel.uiState
        val owner = viewLifecycleOwner
        // Follows the presenter's state while the view is started
        owner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED, restarts when it returns,
            // and ends with the view's lifecycle.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Initial matches neither branch below. A RegistrationState goes to sign-in when
                // its error is null and to the alert otherwise.
                states.collect { state ->
                    if (state is RegistrationViewState.RegistrationState && state.error == null) {
                        // The new account signs in with the form's e-mail and password on the service
                        // it signed up with (the reply holds no ticket); once authorized the callback
                        // tracks the sign-up and goes on to handleResult.
                        val service = viewModel.serviceManager.getCurrentService()
                        // Both form values are asserted non-null, so the e-mail and password
                        // fields must hold values when this state arrives.
                        AuthorizationChecker(requireActivity(), false).run {
                            authCallback = MultiTypeCallback(3, this@RegistrationFragment)
                            activateService(formFields[R.id.user_email].value!!, formFields[R.id.user_pwd].value!!,
                                service?.clientName ?: userPrefs.model, false, service?.serviceName ?: "")
                        }
                    }
                    // A refused sign-up ends the progress and says why (617: the server's own text,
                    // untitled).
                    val error = (state as? RegistrationViewState.RegistrationState)?.error
                    if (error != null) {
                        hideProgressDialog()
                        val title = if (error is ResponseException && error.code == 617) "" else getString(R.string.error_dialog_title)
                        // An error with no message gives an empty alert body.
                        showAlertDialog(title, error.message ?: "", null)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before the themed inflater and bindView read the injected settings, config and
        // presenter factory.
        AccountsComponent.component.inject(this)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Every view this fragment inflates takes the e-ink theme when that mode is on, and the
        // regular theme otherwise.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            ContextThemeWrapper(
                requireContext(),
                if (userSettings.isEinkMode) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader,
            ),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Uses the theme's authorizationSocialBg drawable when it is set, and the gradient
        // otherwise; with no context the gradient is used too.
        val background = context?.run {
            ThemeAttrs.resolveResourceId(
                this,
                R.attr.authorizationSocialBg,
                R.drawable.gradient_background,
            )
        }

        // Without a shown dialog there is no window, and nothing is set.
        dialog?.window?.setBackgroundDrawableResource(background ?: R.drawable.gradient_background)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onConfirm() {
        closeWithResult(Activity.RESULT_OK, false)
    }

    fun closeWithResult(resultCode: Int, needNavigate: Boolean) {

        val isSuccessCreation = resultCode == Activity.RESULT_OK

        // Only a successful close carries the current service under extra_created_service; a
        // cancelled close returns an empty intent.
        val intent = Intent().also {
            if (isSuccessCreation) {
                it.putExtra(
                    "extra_created_service",
                    viewModel.serviceManager.getCurrentService(),
                )
            }
        }

        // The router is looked up before closing: the closed screen no longer has a parent.
        val router = routerFragment
        dismissWithResult(resultCode, intent)

        // Consent opens only on a success with navigation requested. For example, (RESULT_OK,
        // true) from completeRegistration shows it, while onConfirm's (RESULT_OK, false) does not.
        if (needNavigate && isSuccessCreation) {
            AppRoot.getInstance().getNavigation().showEmailConsent(router, this)
        }
    }

    fun completeRegistration(isSuccessCreation: Boolean, isAutomatic: Boolean) {

        // Only checked for presence below, to pick the closing branch.
        val issuesResult = arguments?.getParcelable<GetIssuesResponse>("get_issues_result")
        hideProgressDialog()
        showKeyboard(false, null)

        // The router gets the boolean outcome before any close; with no router, no result is set.
        routerFragment?.setFragmentResult(
            REQUEST_REGISTRATION, bundleOf(
                "registration_result" to isSuccessCreation,
            ),
        )

        val resultCode = if (isSuccessCreation) Activity.RESULT_OK else Activity.RESULT_CANCELED

        // The first match wins. For example, with both isSubmitting and isSignUpRequested set,
        // isSubmitting applies and consent may follow, while isSignUpRequested alone never
        // navigates.
        when {
            viewModel.isAuthenticated -> {
                // The trial event reaches the presenter before the dialog closes.
                viewModel.sendEvent(RegistrationEvent.TrialNavigated)
                closeWithResult(resultCode, isAutomatic)
            }

            viewModel.isSubmitting -> closeWithResult(resultCode, isAutomatic)

            viewModel.isSignUpRequested -> closeWithResult(resultCode, false)

            // When no flag is set and no issues result was passed, AccountCreatedRunnable is
            // posted to the UI thread instead of closing here.
            issuesResult != null || viewModel.isRegistrationComplete -> closeWithResult(resultCode, isAutomatic)

            else -> requireActivity().runOnUiThread(AccountCreatedRunnable(this, isSuccessCreation))
        }
    }

    fun openLandingTab() {

        // Taken before closing, like the router in closeWithResult.
        val fragment = Navigator.ContextLookup.getRouterRoot(activity)

        // Closes as a success with navigation, so e-mail consent may open too.
        closeWithResult(Activity.RESULT_OK, true)

        fragment?.run {

            // Tab names not listed map to null, which leads to showHome.
            val landingTab = when (viewModel.userSettings.getLandingTab()) {
                "MyPublications" -> DeepLinkItem.MyPublications(false)
                "MyLibrary" -> DeepLinkItem.MyLibrary()
                "LocalStore" -> DeepLinkItem.PublicationsCatalog()
                "Newsfeed" -> DeepLinkItem.Newsfeed()
                else -> null
            }

            // Only the experiment key together with the Newsfeed tab replaces the root's fragment
            // with a new home fragment; every other case calls showHome on the router root.
            if (viewModel.userSettings.preferences.contains("landing_tab_experiment_state") && landingTab is DeepLinkItem.Newsfeed) {
                val navigation = AppRoot.getInstance().getNavigation()
                replaceFragmentIfAdded(navigation.fragmentFactory.createHomeFragment(Intent().extras))
            } else {
                AppRoot.getInstance().getNavigation().showHome(this)
            }
        }
    }

    companion object {

        /**
         * Key of the result set on the router in completeRegistration, which carries
         * registration_result.
         */
        const val REQUEST_REGISTRATION = "registration"

        private const val TAG = "RegistrationActivity"
        /**
         * Same resource as the base field config in formFields, read again here for the extra
         * layouts.
         */
        private const val REGISTRATION_CONFIG_FILE = R.raw.registration_config_base


        /**
         * Sign-in callback entry. Consent navigation is requested unless the build disables e-mail
         * consent; with consent enabled, a success runs completeRegistration(true, true).
         */
        fun handleResult(instance: RegistrationFragment, isSuccessCreation: Boolean) {
            instance.completeRegistration(isSuccessCreation, !instance.appConfiguration.appBuild.isEmailConsentDisabled)
        }
    }
}
