/*
 * A dialog fragment that runs sign-in across three pages of a ViewFlipper: onboarding with social
 * provider buttons, an email, password and client-name form, and password recovery. bindView first
 * passes the launch arguments to the view model, then collects its one-shot viewActions and its
 * uiState while the view is at least STARTED, and turns them into view changes, provider sign-up
 * or credential authorization. User input goes back to the view model as SocialEvent objects
 * through sendEvent. Every ending goes through finishWithResult, which navigates after login,
 * opens the local store or bookmarks, or delivers a result intent. Injection in onAttach must
 * finish before the themed inflater and bindView run, because both read injected fields.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.accounts.databinding.AuthorizationFormBinding
import com.evsanor.pressreader.android.accounts.databinding.AuthorizationSocialBinding
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.auth.AuthorizationChecker as AuthKeyAuthenticator
import injection.AccountsComponent
import dialogs.LoginConfirmationDialog
import app.downloads.UserNotification
import onboarding2.EmailOnboardingProvider
import app.authorization.WindowDecorHelper
import android.text.method.LinkMovementMethod
import app.router.Navigator
import app.config.DisplayUtils as DeviceInfo
import app.config.AppSettings as UserSettings
import app.auth2.AuthDialogContract as SocialProvider
import theme.ThemeAttrs
import app.utils.hide
import app.utils.show
import app.util.TextUtil as StringUtils
import viewutils.ViewUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

class AuthorizationFragment : BaseDialogBindingFragment<AuthorizationSocialBinding>(), EmailConsentFragment.ConsentCallback {

    /**
     * Created lazily through the injected factory, so the first access must come after onAttach
     * has run injection.
     */
    val viewModel: AuthorizationViewModel by viewModels { viewModelProvider }
    /**
     * Key under which onSaveInstanceState stores the id of the ViewFlipper page currently shown.
     */
    private val restoreViewStateKey = "Restore_View_State_Key"
    /**
     * Set to true only by advanceFromOnboarding. It is checked before dropping the onboarding
     * page, and configureToolbar uses it to decide whether the skip text is shown.
     */
    private var onboardingSkipped = false
    /**
     * Bound in bindView from the same root view as the main binding. Any method that uses it
     * before bindView throws UninitializedPropertyAccessException.
     */
    lateinit var authorizationForm: AuthorizationFormBinding
    /**
     * Passed to showRegistration from both the sign-up button and the email-provider path, so both
     * registration launches share one request code.
     */
    private val signUpRequestCode: Int = 2099

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var userNotification: UserNotification

    @Inject
    lateinit var userSettings: UserSettings

    /**
     * A new instance replaces this one on every SignInWithCredentials effect. Reading it before
     * the first such effect throws because it is lateinit.
     */
    lateinit var authTask: AuthKeyAuthenticator

    /**
     * Gives the base class the generated inflate function for the social layout.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationSocialBinding
        get() = AuthorizationSocialBinding::inflate

    /**
     * Runs in a fixed order: read the arguments, start both collectors, choose onboarding or
     * plain-dialog mode, then set up sign-up, logo fading, terms links, social options, prefilled
     * fields and click listeners.
     */
    override fun bindView(binding: AuthorizationSocialBinding): Unit = with(binding) {
        ViewUtils.hideKeyboardOnOutsideTouch(rootView)
        viewModel.analyticsService.trackAuthorizationShown()

        authorizationForm = AuthorizationFormBinding.bind(rootView)

        // When no arguments bundle was set, initialize is never called at all.
        arguments?.let { args ->
            val isUserSigningUp = args.getBoolean("is_user_signing_up", false)
            val showSkipButton = args.getBoolean("show_skip_button", false)
            val serverUrl = args.getString("SERVER_URL")
            val hasServerUrl = StringUtils.isNotEmpty(serverUrl)
            // True when a server URL is present, when the explicit flag is set, or when a
            // "username" key exists even with a null value. Example: a bundle holding only
            // username "a" gives true.
            val skipToEmailLogin = hasServerUrl ||
                    args.getBoolean("is_skipping_to_email_login", false) ||
                    args.containsKey("username")
            val recoveryPassword = args.getBoolean("recovery_password", false)
            val showOnboardingText = args.getBoolean("show_onboarding_text", false)
            val provider = args.getString("provider")
            val navigateToTrialDialog = args.getBoolean("navigate_to_trial_dialog", false)
            val returnToPayment = args.getBoolean("return_to_payment", false)
            val username = args.getString("username")
            val password = args.getString("password")
            val toLocalStore = args.getBoolean("toLocalStore", false)
            val openBookmarks = args.getBoolean("open_bookmarks", false)
            val authKey = args.getString("auth_key")
            val isNewUser = args.getBoolean("is_new_user", false)
            viewModel.initialize(
                requireActivity(),
                isUserSigningUp,
                showSkipButton,
                serverUrl,
                hasServerUrl,
                skipToEmailLogin,
                recoveryPassword,
                showOnboardingText,
                provider,
                navigateToTrialDialog,
                returnToPayment,
                username,
                password,
                toLocalStore,
                openBookmarks,
                authKey,
                isNewUser
            )
        }

        // Collects one-shot actions. repeatOnLifecycle cancels the collection when the view drops
        // below STARTED and starts it again when the view returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewActions.collect { effect ->
                    when (effect) {
                        is FinishWithResult -> finishWithResult(effect.resultCode, effect.isLogin)
                        is ShowProgressLoad -> setAuthorizationLoading(effect.show)
                        is OpenResource -> handleAuthTarget(effect.target)
                        // Moves the flipper forward one page, so this effect relies on the
                        // recovery page coming right after the page shown now.
                        SocialEffect.ShowRecovery -> viewFlipper.showNext()
                        is SocialEffect.OnServiceChanged -> {
                            hideProgressDialog()
                            // With a provider, sign-up starts for it. Without one, a generic error
                            // alert is shown, but only while an activity is attached and not
                            // finishing.
                            effect.provider?.let { handleAuthTarget(it) } ?: activity?.takeUnless { it.isFinishing }?.let {
                                userNotification.createDefaultAlertDialog(it, it.getString(R.string.error_dialog_title), it.getString(R.string.error_user_authorization)).show()
                            }
                        }
                        is SocialEffect.SignInWithCredentials -> {
                            // A fresh authenticator for each request. Its progress drives this
                            // fragment's progress dialog, and its result goes through
                            // ServiceCallbackAdapter.
                            authTask = AuthKeyAuthenticator(requireActivity(), false)
                            authTask.progressListener = ProgressCallback(this@AuthorizationFragment)
                            authTask.authCallback = app.issues.ServiceCallbackAdapter(2, this@AuthorizationFragment)
                            authTask.userId = viewModel.userName
                            authTask.authorizeWithCredentials(effect.userName, effect.password, effect.clientName)
                        }
                        else -> {}
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emitted state first syncs the recovery spinner, then handles the one-shot
                // states, then rebuilds the social buttons.
                viewModel.uiState.collect { state ->
                    setRecoveryLoading(state.isRecoveryLoading)
                    // Both states are acted on once: the state goes back to Idle, so a restarted
                    // collection does not open the provider or show the error again.
                    when (state) {
                        is AuthorizationState.SocialProviderState -> {
                            viewModel.setState(AuthorizationState.Idle)
                            hideProgressDialog()
                            state.provider?.let { handleAuthTarget(it) }
                        }
                        is AuthorizationState.RecoveryStateError -> {
                            viewModel.setState(AuthorizationState.Idle)
                            showAlertDialog(getString(R.string.error_dialog_title), state.error.message ?: "", null)
                        }
                        else -> {}
                    }
                    // The container that holds the social provider buttons on the onboarding page.
                    val container = authorizationOnboarding.authorizationOnboardingContainer
                    // The social buttons are rebuilt from scratch for every provider list, so a
                    // repeated list never produces duplicate buttons; other states leave them.
                    if (state is AuthorizationState.SocialOptions) {
                        container.removeAllViews()
                        state.providers.forEach { addSocialButton(it, container.context, container) }
                    }
                }
            }
        }

        // The Done key on the password keyboard submits the form. Other actions return false, so
        // the system handles them as usual.
        authorizationForm.authorizationPassword.editText?.let {
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateForm()
                    true
                } else {
                    false
                }
            }
        }

        val toolbar = authorizationDialogToolbar
        toolbar.dialogTitle.hide()
        // Onboarding mode applies only when the view model is available, email login is not forced
        // and the configuration supports onboarding; otherwise the fragment acts as a plain
        // dialog.
        if (viewModel.isAvailable() && !viewModel.skipToEmailLogin && viewModel.appConfiguration.onboardingSettings.isOnboardingSupported) {
            configureToolbar()
            // Ignores the first layout (oldBottom 0) and layouts whose bottom did not change. If
            // the top moved up, the close button is hidden; otherwise it is shown. Example: oldTop
            // 100 and top 40 give -60, so the button is hidden.
            viewFlipper.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (oldBottom != 0 && bottom != oldBottom) {
                    if (top - oldTop < 0) {
                        toolbar.dialogClose.hide()
                    } else {
                        toolbar.dialogClose.show()
                    }
                }
            }
        } else {
            // In plain-dialog mode the close button sends OnClose to the view model instead of
            // closing the dialog here.
            toolbar.dialogClose.apply {
                show()
                setImageResource(R.drawable.ic_close)
                setOnClickListener { viewModel.sendEvent(SocialEvent.OnClose) }
            }
            toolbar.dialogBack.hide()
            // The later branch that drops the onboarding page checks onboardingSkipped, so the
            // page is not removed there again.
            if (viewModel.onboardingPassed || !onboardingSkipped) {
                advanceFromOnboarding()
            }
            authorizationOnboarding.onboardingAuthorizationProgress.hide()
            focusInvalidField()
        }

        // The label and divider are nullable binding fields, present only in some layout variants,
        // so the calls are null-safe.
        if (DeviceInfo.isTablet()) {
            signInLabel?.visibility = View.GONE
            signInDivider?.visibility = View.GONE
        }

        val signUpButton = authorizationForm.authorizationBtnSignup
        // Sign-up is offered only when there is no server URL, external authorization is off, and
        // there is no authorized, non-anonymous active service.
        if (!viewModel.hasServerUrl) {
            val service = viewModel.serviceManager.getActiveService()
            if ((service == null || !service.isAuthorized() || service.isAnonymous) &&
                !viewModel.appConfiguration.authorization.externalAuthorization
            ) {
                signUpButton.show()
                signUpButton.setOnClickListener {
                    AppRoot.getInstance().navigation.showRegistration(dialogRouter, null, signUpRequestCode)
                }
            } else {
                signUpButton.hide()
            }
        } else {
            signUpButton.hide()
        }

        // On tablets this forces the logo to stay fully opaque.
        val supportsGradient = DeviceInfo.isTablet()
        val logoView = rootView.findViewById<View>(R.id.logo1)
        val gradientView = rootView.findViewById<View>(R.id.gradient_background)

        // Fading is wired only when both views exist and the gradient is visible at setup time.
        if (gradientView != null && logoView != null && gradientView.visibility == View.VISIBLE) {
            // Fades the logo out as the gradient header scrolls away
            val updateLogo = {
                val visibleRect = Rect()
                gradientView.getLocalVisibleRect(visibleRect)
                val height = gradientView.height
                logoView.alpha = if (supportsGradient || height == 0) 1f else visibleRect.height().toFloat() / height
            }
            // Alpha is the share of the gradient still visible. Example: height 200 with 50 px
            // visible gives alpha 0.25. A height of 0 returns 1 so the division never runs.
            // Returning true lets every draw go ahead.
            rootView.viewTreeObserver.addOnPreDrawListener {
                updateLogo()
                true
            }
            rootView.viewTreeObserver.addOnScrollChangedListener { updateLogo() }
        }

        val terms = rootView.findViewById<TextView>(R.id.user_agree_text)
        if (terms != null) {
            terms.movementMethod = LinkMovementMethod.getInstance()
            // Flag 0 is the legacy HTML mode. The result is cast so that new spans can be set on
            // it in place.
            val spannable = HtmlCompat.fromHtml(getString(R.string.onboarding_authorization_agree_text), 0) as Spannable
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            for (span in spans) {
                // Each link span is replaced by a URLSpan built from the original link's URL,
                // covering the same range as the original link.
                spannable.setSpan(URLSpan(span.url), spannable.getSpanStart(span), spannable.getSpanEnd(span), 0)
            }
            terms.text = spannable
        }

        // With social sign-in enabled and the view model available, the provider list is requested
        // and comes back later as a SocialOptions state. Otherwise the onboarding page is dropped
        // if that has not happened yet.
        if (!viewModel.skipToEmailLogin && viewModel.appConfiguration.featureFlags.isSocialSigninEnabled) {
            if (viewModel.isAvailable())
                viewModel.sendEvent(SocialEvent.BindNewSocialOptions)
            else {
                if (!onboardingSkipped) {
                    advanceFromOnboarding()
                }
                authorizationOnboarding.onboardingAuthorizationProgress.hide()
            }
        }

        // A provider id was given, so a blocking progress dialog is shown until
        // SocialProviderState or OnServiceChanged hides it.
        if (StringUtils.isNotEmpty(viewModel.providerId)) {
            showProgressDialog(null, true)
            viewModel.sendEvent(SocialEvent.OnGetOpenProvider)
        }

        // The prefilled client name is selected, so typing replaces it.
        authorizationForm.authorizationClientName.editText?.apply {
            setText(viewModel.clientName)
            selectAll()
        }

        viewModel.recoveryUserName?.let {
            authorizationForm.authorizationUserName.editText?.setText(it)
        }

        viewModel.authPassword?.let {
            authorizationForm.authorizationPassword.editText?.setText(it)
        }

        authorizationForm.authorizationBtnAuthorize.setOnClickListener { validateForm() }
        // An empty user name shows a field error and sends nothing. Otherwise the spinner is shown
        // at once, and later uiState emissions set it through isRecoveryLoading.
        authorizationRecovery.recoveryBtnRecovery.setOnClickListener {
            val recoveryUserName = authorizationRecovery.recoveryUserName
            val userName = ViewUtils.getText(recoveryUserName)
            if (userName.isEmpty()) {
                recoveryUserName.setFieldError(getString(R.string.error_empty_username))
                return@setOnClickListener
            }

            setRecoveryLoading(true)
            viewModel.sendEvent(SocialEvent.RecoveryAction(userName))
        }
        with(authorizationForm.authorizationBtnRecovery) {
            setOnClickListener { viewModel.sendEvent(SocialEvent.ForgotPassword) }
            // ORs the paint flags from an integer resource into the link's current flags.
            paintFlags = paintFlags or resources.getInteger(R.integer.authorization_recovery_paing_flag)
        }

        // Server-URL mode makes the user name plain text with a login-id hint, clears the password
        // field's drawables and hides recovery.
        if (viewModel.hasServerUrl) {
            authorizationForm.run {
                authorizationUserNameEdit.inputType = InputType.TYPE_CLASS_TEXT
                authorizationUserName.hint = getString(R.string.login_id)
                authorizationPasswordEdit.setCompoundDrawables(null, null, null, null)
                authorizationBtnRecovery.hide()
            }
        }

        // With external authorization, the recovery link is shown only if a recovery URL is
        // configured.
        viewModel.appConfiguration.let { configuration ->
            if (configuration.authorization.externalAuthorization && configuration.oemBuildParams.passwordRecoveryUrl.isEmpty()) {
                authorizationForm.authorizationBtnRecovery.hide()
            }
        }

        // Removes the current first flipper page when the view model reports it is finishing.
        if (viewModel.isFinishing)
            advanceFromOnboarding()

        // Error display is switched off when the field gains focus, or when it loses focus while
        // an error is set. Losing focus with no error leaves the field as it is.
        authorizationForm.authorizationUserNameEdit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            authorizationForm.authorizationUserName.apply {
                if (hasFocus || !error.isNullOrEmpty()) {
                    isErrorEnabled = false
                }
            }
        }
    }

    /**
     * Loading disables every input and both buttons, blanks the sign-in label and shows the
     * progress bar. False reverses each step and restores the label.
     */
    fun setAuthorizationLoading(isLoading: Boolean) {
        val enabled = !isLoading
        authorizationForm.authorizationUserName.isEnabled = enabled
        authorizationForm.authorizationPassword.isEnabled = enabled
        authorizationForm.authorizationClientName.isEnabled = enabled
        authorizationForm.run {
            if (isLoading) {
                authorizationBtnAuthorize.text = ""
                authorizationBtnAuthorize.isEnabled = false
                authorizationBtnSignup.isEnabled = false
                authorizationProgressbar.show()
            } else {
                authorizationBtnAuthorize.setText(R.string.sing_in)
                authorizationBtnAuthorize.isEnabled = true
                authorizationBtnSignup.isEnabled = true
                authorizationProgressbar.hide()
            }
        }
    }

    /**
     * Enables error display before setting the message. Passing null clears the text but leaves
     * error display enabled.
     */
    private fun TextInputLayout.setFieldError(message: String?) {
        isErrorEnabled = true
        error = message
    }

    /**
     * Inflates without attaching, then adds the view to the container. Styling applies only if the
     * inflated root is a MaterialButton, but the click always goes to handleAuthTarget.
     */
    fun addSocialButton(provider: SocialProvider, context: Context, container: ViewGroup) {
        val view = LayoutInflater.from(context).inflate(R.layout.authorization_social_rect_button, container, false)
        if (view is MaterialButton) {
            val resources = resources
            view.text = resources.getString(R.string.continue_with) + " " + provider.title
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), provider.backgroundColor))
            view.setTextColor(ContextCompat.getColor(requireContext(), provider.textColor))
            view.icon = resources.getDrawable(provider.iconResource, null)
            view.contentDescription = provider.getContentDescription(context)
        }
        view.setOnClickListener { handleAuthTarget(provider) }
        container.addView(view)
    }

    /**
     * A successful login delivers RESULT_OK with an empty intent, navigates onward and returns.
     * Any other outcome builds an intent, may leave early for the local store or bookmarks, and
     * otherwise delivers the given code.
     */
    fun finishWithResult(resultCodeScope: Int, isLoginScope: Boolean) {
        if (isLoginScope && resultCodeScope == Activity.RESULT_OK) {
            deliverResult(resultCodeScope, Intent())
            AppRoot.getInstance().navigation.openAfterAuthorization(routerFragment, this)
            return
        }

        val data = Intent()
        // After a service change, the view model is notified, and the back command and the store
        // and bookmark shortcuts are skipped.
        if (viewModel.isServiceChanged) {
            viewModel.sendEvent(SocialEvent.SendServiceEvent)
        } else {
            val args = arguments
            // A missing bundle adds the extra; a present bundle adds it only when requestForResult
            // is non-zero. Example: requestForResult absent reads 0, so nothing is added.
            if (args == null || args.getInt("requestForResult") != 0) {
                data.putExtra("back_command", arguments?.getInt("back_command"))
            }

            // These shortcuts close the dialog and navigate without delivering any result.
            if (viewModel.toLocalStore) {
                finish()
                Navigator.findRouterFragment(activity)?.let {
                    AppRoot.getInstance().navigation.openLocalStore(it)
                }
                return
            }

            if (viewModel.openBookmarks) {
                finish()
                Navigator.findRouterFragment(activity)?.let {
                    AppRoot.getInstance().navigation.openBookmarks(it)
                }
                return
            }
        }

        if (resultCodeScope == Activity.RESULT_OK) {
            // Only successful results carry the created service.
            data.putExtra("extra_created_service", viewModel.serviceManager.getCurrentService())
        }

        deliverResult(resultCodeScope, data)
    }

    /**
     * The email provider either goes to registration, when consent was already asked, or slides to
     * the form page. Every other provider needs an active service; without one, a service change
     * is requested, and the resulting OnServiceChanged effect calls this method again with its
     * provider.
     */
    fun handleAuthTarget(target: SocialProvider) {

        if (target is EmailOnboardingProvider) {

            if (viewModel.isEmailConsentAsked) {
                AppRoot.getInstance().navigation.showRegistration(dialogRouter, null, signUpRequestCode)
                finish()
                return
            }

            binding.viewFlipper.apply {
                setInAnimation(activity, R.anim.slide_left_in)
                setOutAnimation(activity, R.anim.slide_left_out)
                showNext()
            }
            focusInvalidField()
            return
        }

        val client = viewModel.serviceManager.getActiveService()
        if (client == null) {
            showProgressDialog(null, true)
            viewModel.sendEvent(SocialEvent.OnServiceChangeRequired(target))
        } else {
            // Collects the provider's sign-up outcome: errors become an alert, success is
            // exchanged for a login, and cancel ends the dialog.
            val callback = object : SocialProvider.ResultCallback {
                override fun onError(message: String) {
                    val currentActivity = activity
                    // An alert appears only while an activity is attached and not finishing. An
                    // empty message falls back to the generic authorization error.
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        val title = currentActivity.getString(R.string.error_dialog_title)
                        val text = if (TextUtils.isEmpty(message)) {
                            currentActivity.getString(R.string.error_user_authorization)
                        } else {
                            message
                        }
                        userNotification.createDefaultAlertDialog(currentActivity, title, text).show()
                    }
                }

                override fun onSuccess(authKey: String, isNewAccount: Boolean) {
                    // A result that arrives after detach is dropped, because requireActivity would
                    // throw.
                    if (!isAdded) {
                        return
                    }
                    // Exchanges the provider's auth key for a login. Success finishes with
                    // RESULT_OK and passes isNewAccount as the login flag; errors only hide
                    // progress.
                    val authenticator = AuthKeyAuthenticator(requireActivity(), false)
                    authenticator.progressListener = ProgressCallback(this@AuthorizationFragment)
                    authenticator.onSuccess = { finishWithResult(Activity.RESULT_OK, isNewAccount) }
                    authenticator.onError = { hideProgressDialog() }
                    authenticator.authenticate(authKey, viewModel.clientName)
                }

                // Records the cancel, updates the view model with the client, clears progress and
                // finishes with RESULT_CANCELED.
                override fun onCancel() {
                    viewModel.trackSocialLoginCancel(target.id, client)
                    viewModel.updateService(client)
                    hideProgressDialog()
                    finishWithResult(Activity.RESULT_CANCELED, false)
                }
            }
            // The third argument is true when the client is not registered. Any returned
            // disposable is added to disposables so it is tracked with the fragment.
            target.signUp(requireActivity(), client, !client.isRegistered(), null, callback)?.let { disposable ->
                disposables.add(disposable)
            }
        }
    }

    /**
     * Shows the skip button only when showSkipButton is set. Back sends
     * RegistrationAfterAcceptance in that case, and otherwise leaves onboarding and marks it
     * completed.
     */
    private fun configureToolbar() {
        val toolbar = binding.authorizationDialogToolbar
        toolbar.dialogClose.hide()

        val skip = binding.authorizationOnboarding.skipButton
        skip.visibility = if (viewModel.showSkipButton) View.VISIBLE else View.GONE
        skip.setOnClickListener {
            viewModel.sendEvent(SocialEvent.RegistrationAfterAcceptance)
        }

        val back = toolbar.dialogBack
        back.setOnClickListener {
            if (viewModel.showSkipButton) {
                viewModel.sendEvent(SocialEvent.RegistrationAfterAcceptance)
            } else {
                advanceFromOnboarding()
                viewModel.sendEvent(SocialEvent.SetOnboardingCompleted)
            }
        }
        // Back is visible only when there is no skip button and the configuration does not hide
        // it.
        back.visibility = if (!viewModel.showSkipButton && !viewModel.appConfiguration.accountSettings.hideOnboardingBack) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val skipText = toolbar.dialogSkip
        skipText.text = getString(R.string.onboarding_authorization_skip)
        // The toolbar skip text needs both the skip button setting and a page already dropped by
        // advanceFromOnboarding.
        skipText.visibility = if (viewModel.showSkipButton && onboardingSkipped) View.VISIBLE else View.GONE
        skipText.setOnClickListener {
            viewModel.sendEvent(SocialEvent.FinishRegistration)
        }
    }

    /**
     * The flag is set before configureToolbar runs, so the skip text is judged with it already
     * true. Each call removes whatever page is first at that moment.
     */
    fun advanceFromOnboarding() {
        onboardingSkipped = true
        binding.viewFlipper.removeViewAt(0)
        configureToolbar()
    }

    /**
     * Activity results reach the view model only when it is available and social sign-in is
     * enabled; the base class still gets every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (viewModel.isAvailable() && viewModel.appConfiguration.featureFlags.isSocialSigninEnabled) {
            viewModel.sendEvent(
                SocialEvent.SocialNetworkActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            )
        }
    }

    /**
     * Injecting here puts fields in place before onGetLayoutInflater and bindView read them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AccountsComponent.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resolves the window background from the theme, with the gradient drawable as the
        // default. Without a context, the gradient is used directly.
        val x: Int? = context?.let { ThemeAttrs.resolveResourceId(it, R.attr.authorizationSocialBg, R.drawable.gradient_background) }
        dialog?.window?.setBackgroundDrawableResource(x ?: R.drawable.gradient_background)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Themes every view inflated by this fragment as e-ink or standard, based on the injected
     * userSettings.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            ContextThemeWrapper(requireContext(), if (userSettings.isEinkMode) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader)
        )
    }

    /**
     * Only the fact that a permission result came back is forwarded; the code and grant values are
     * not passed on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (viewModel.isAvailable() && viewModel.appConfiguration.featureFlags.isSocialSigninEnabled) {
            viewModel.sendEvent(SocialEvent.SocialNetworkPermissionResult)
        }
    }

    /**
     * Saves the id of the flipper page shown now before the base class saves its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val viewFlipper = view?.findViewById<ViewFlipper>(R.id.view_flipper)
        viewFlipper?.currentView?.let {
            outState.putInt(restoreViewStateKey, it.id)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Below Android R the window resizes for the keyboard while the fragment is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onStop() {
        super.onStop()
        when {
            // Stopping sets ADJUST_NOTHING below Android R. On R and later the decor is refitted
            // to the system windows instead.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            else -> activity?.window?.let {
                WindowDecorHelper.fitDecorToSystemWindows(it)
            }
        }
    }

    /**
     * Checks client name, then password, then user name. Each empty field requests focus, so focus
     * ends on the last failing one. Example: empty user name and password leave focus on the user
     * name.
     */
    fun validateForm() {
        authorizationForm.run {
            val username = ViewUtils.getText(authorizationUserName)
            val password = ViewUtils.getText(authorizationPassword)
            val clientName = ViewUtils.getText(authorizationClientName)
            var isFormValid = true

            if (ViewUtils.getText(authorizationClientName).isEmpty()) {
                authorizationClientName.setFieldError(getString(R.string.error_empty_clientname))
                authorizationClientName.requestFocus()
                isFormValid = false
            } else {
                authorizationClientName.setFieldError(null)
            }

            if (ViewUtils.getText(authorizationPassword).isEmpty()) {
                authorizationPassword.setFieldError(getString(R.string.error_empty_password))
                authorizationPassword.requestFocus()
                isFormValid = false
            } else {
                authorizationPassword.setFieldError(null)
            }

            if (ViewUtils.getText(authorizationUserName).isEmpty()) {
                authorizationUserName.setFieldError(getString(R.string.error_empty_username))
                authorizationUserName.requestFocus()
                isFormValid = false
            } else {
                authorizationUserName.setFieldError(null)
            }

            if (isFormValid) {
                // The values were read before validation, so confirming sends the same text that
                // passed the checks.
                val dialog = LoginConfirmationDialog(requireContext())
                dialog.onConfirm = {
                    viewModel.sendEvent(SocialEvent.SetEmail(Triple(username, password, clientName)))
                }
                dialog.onCancel = {
                    viewModel.sendEvent(SocialEvent.CancelPasswordDialog)
                }
                dialog.show()
            }
        }
    }

    /** Called when the bounds of a laid-out view change: lays the screen out again. */
    fun adjustLayout() {
        view?.requestLayout()
    }

    /**
     * Looks views up by id on every call. Each step is null-safe, so nothing happens once the view
     * is gone.
     */
    fun setRecoveryLoading(isLoading: Boolean) {

        view?.findViewById<TextInputLayout>(R.id.recovery_user_name)?.isEnabled = !isLoading

        val recoveryButton = view?.findViewById<MaterialButton>(R.id.recovery_btn_recovery)
        if (isLoading) {
            recoveryButton?.text = ""
            recoveryButton?.isEnabled = false
            view?.findViewById<ProgressBar>(R.id.recovery_progressbar)?.show()
        } else {
            recoveryButton?.setText(R.string.btn_send)
            recoveryButton?.isEnabled = true
            view?.findViewById<ProgressBar>(R.id.recovery_progressbar)?.hide()
        }
    }

    /**
     * Trims characters at or below a space. Example: user "a" with password " " trims to empty, so
     * the password field gets Done and focus; any other case focuses the user name with Next.
     */
    private fun focusInvalidField() {
        val user = authorizationForm.authorizationUserName.editText?.text.toString().trim { it <= ' ' }
        if (user.isNotEmpty()) {
            val passwordLayout = authorizationForm.authorizationPassword
            val password = passwordLayout.editText?.text.toString().trim { it <= ' ' }
            if (password.isEmpty()) {
                passwordLayout.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                passwordLayout.requestFocus()
                return
            }
        }

        with(authorizationForm.authorizationUserName) {
            editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
            requestFocus()
        }
    }

    /**
     * Consent confirmation finishes with RESULT_OK but takes the non-login path of
     * finishWithResult.
     */
    override fun onConfirm() = finishWithResult(Activity.RESULT_OK, false)
}
