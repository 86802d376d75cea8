/*
 * Runs the app's main screen, which holds two router fragments: a content router for the normal
 * screens and a dialog router above it for the splash, intro, onboarding and trial screens.
 * onCreate takes its dependencies from the injector component, pushes a splash when the dialog
 * router is empty, starts event-bus and key-press subscriptions, and connects the
 * SplashViewModel's splash state and navigation events to observers. The start flow then moves
 * through the view model: fragment listener callbacks and activity results either call proceed()
 * or post a MainNavigationEvent. Subscriptions in subscriptions last until onDestroy, while those
 * in startupSubscriptions last only from onStart to onStop. New intents pass an auth-callback
 * check, then the AppsFlyer check, then deep-link handling.
 */
package com.evsanor.pressreader.android.oem

import app.browse.CompositeAnalyticsTracker
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import articles.ArticleItemsMapper
import auth.AuthorizationDialogPresenter
import auth.CancelRestoreListener
import auth.ConfirmRestoreListener
import app.calrilor.handlers.IdleTimeoutActivity
import app.cache4.EventBus as RxBus
import callbacks.AuthorizationFailureCallback
import callbacks.AuthorizationRestoreCallback
import callbacks.AuthorizationSuccessCallback
import app.handlers.MainPopupHandler as HotzoneUpdateListener
import app.library.MyLibraryCatalog
import app.account.AuthProvidersManager
import com.appsflyer.AppsFlyerLib
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest as ApiRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.fragment.OemArkansasSplashScreenFragment
import com.evsanor.pressreader.android.oem.fragment.OemEmptySplashScreenFragment
import com.evsanor.pressreader.android.oem.fragment.OemGenericSplashScreenFragment
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.AppSettings
import app.config.DeviceIdentifier
import dagger.internal.Preconditions
import authorization.ApplyRadianAccessUseCase as DeepLinkMatcher
import injection.InjectorHolder
import events.HotzonePopupEvent
import events.ServiceAddedEvent
import events.ServiceAddedMapper
import events.ServiceLoginEvent
import events.ServiceLoginMapper
import app.hotspot.HotspotManager
import app.callbacks2.HotZonePopupController
import app.callbacks2.HotZonePopupHost
import app.callbacks2.LayoutChangeListener
import app.welrizo.MainCallbacks as MainInsetsListener
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import location.HotspotStatusObserver
import main.ArticleLoadErrorLogger
import main.ArticlesLoadedHandler
import main.InternetDialogCancelClickListener
import main.KeySequenceErrorLogger
import main.KeySequenceHandler
import main.KeySequenceMatcher
import main.MigrationCancelClickListener
import main.MigrationSignInClickListener
import main.NavigationEventHandler
import main.ResourcesDownloadedAction
import main.RetryClickListener
import main.ServicesLoadedCallback
import main.ServicesReloadedCallback
import app.main.StartupStage as SplashState
import main.SplashStateObserver
import app.router.NavigationBarController
import app.router.Navigator
import app.router.RouterHost
import permissions.PermissionHelperWrapper
import popups.HotzonePopupEventConsumer
import app.profile.ProfileRepository
import banners.BannerRegistry
import app.services.resources.ResourceDownloadTask
import app.services.resources.ResourceManager as ResourceUrlDownloader
import app.rx.subscribeLogged as subscribeSafely
import services.AppUpdateController
import services.AppUpdateInfoHandler
import app.downloads.ConfirmationDialog
import app.downloads.NetworkUtils
import timber.log.Timber
import tracking.OnboardingTracker
import android.view.LayoutInflater as Inflaters

/**
 * The interfaces implemented here let the splash, intro and trial fragments, the popup controller
 * and the routers call back into this activity. Most of these callbacks forward to the view model
 * or the navigator.
 */
class Main : IdleTimeoutActivity(), HotZonePopupHost, RouterHost,
    OemGenericSplashScreenFragment.SplashScreenListener, OnboardingIntroFragment.Listener,
    OemTrialAccessFragment.TrialAccessListener {

    /**
     * Each lateinit dependency below is assigned only inside onCreate's injector block. If the
     * injector has no component, these fields stay unset and the first read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var networkMonitor: ProfileRepository
    lateinit var settingsStore: AppSettings
    lateinit var appConfiguration: AppConfig
    lateinit var resourceUrlDownloader: ResourceUrlDownloader
    lateinit var deepLinking: DeepLinkResolver
    lateinit var accountStore: CompositeAnalyticsTracker
    lateinit var serviceManager: ServiceManager
    lateinit var dataStore: DeviceIdentifier
    lateinit var deviceInfo: MyLibraryCatalog
    lateinit var hotzoneController: HotspotManager
    lateinit var permissionHelper: PermissionHelperWrapper
    lateinit var navigationController: Navigator
    lateinit var navBarController: NavigationBarController
    lateinit var clientConfigRepository: AuthProvidersManager
    lateinit var remoteConfig: BannerRegistry
    lateinit var hotzonePopupPresenter: HotZonePopupController
    /**
     * Created in onCreate. onStart subscribes it to hotspot status only when it is non-null.
     */
    var hotzoneUpdateListener: HotzoneUpdateListener? = null
    /**
     * Subscribed to the hotspot status subject in onStart; that subscription is disposed again in
     * onStop.
     */
    var hotzoneSubscriber: HotspotStatusObserver? = null
    /**
     * Filled in onStart and cleared in onStop. clear() disposes the members and keeps the
     * container usable, so the next onStart can add to it again.
     */
    val startupSubscriptions = CompositeDisposable()
    /**
     * onActivityResult dispatches on these request codes. locationRequestCode is also the code
     * handed to clientConfigRepository when an auth callback arrives through an intent.
     */
    val onboardingRequestCode = 4001
    val introRequestCode = 4002
    val locationRequestCode = 4003
    val signInRequestCode = 4004
    val appUpdateRequestCode = 4005
    lateinit var routerFragment: RouterFragment
    lateinit var dialogRouterFragment: RouterFragment
    lateinit var navigationBar: ViewGroup
    lateinit var navigationBarContainer: ViewGroup
    var hotspotProgressDialog: AlertDialog? = null
    lateinit var oemParams: AppConfig.OemBuildParams
    /**
     * onKeyDown feeds every key code into this subject. A PublishSubject passes on only the
     * presses that happen after the subscription made in onCreate.
     */
    val keyPressSubject: PublishSubject<Int> = PublishSubject.create()
    var authorizationDialog: AuthorizationDialogPresenter? = null
    var internetRequiredDialog: AlertDialog? = null
    var migrationSignInDialog: AlertDialog? = null
    val subscriptions = CompositeDisposable()
    var appUpdateController: AppUpdateController? = null
    lateinit var viewModel: SplashViewModel
    /**
     * Returned by canShowPopups. showDeferredPopup sets it to true before showing the popup that
     * was held back.
     */
    var readyToShowPopups = true

    companion object {
        const val NO_FLAGS = 0

        /**
         * Returns true when the intent's data URI has a query parameter named token or code. A
         * null intent, a missing URI or a null parameter set all give false. For example, a URI
         * ending in "?code=x" gives true, and one ending in "?state=x" gives false.
         */
        @JvmStatic
        fun isAuthCallback(intent: Intent?): Boolean {
            var isAuthRequest = false

            intent?.data?.let {
                it.queryParameterNames?.let { queryParameters ->
                    isAuthRequest = queryParameters.contains("token") ||
                            queryParameters.contains("code")
                }
            }

            return isAuthRequest
        }
    }

    /**
     * Shows the popup the controller was holding, if any. It then clears pendingItem so the same
     * popup is not shown a second time. onRequestPermissionsResult calls this once fine location
     * is granted.
     */
    fun showDeferredPopup() {
        readyToShowPopups = true
        val presenter = hotzonePopupPresenter
        val popup = presenter.pendingItem
        if (popup != null) {
            Timber.tag("HotzonePopupPresenter")
            Timber.d("show deferred popup")
            presenter.showPopupNow(popup, true)
            presenter.pendingItem = null
        }
    }

    /**
     * Runs only when an Auth0 client id is configured and a current service exists but is not
     * authorized. It builds a CredentialsManager backed by SharedPreferencesStorage for this
     * activity. When valid credentials are stored, they are fetched asynchronously into
     * CredentialsCallback. Otherwise the view model is told they expired. viewModel must already
     * be assigned before this runs.
     */
    fun checkCredentials() {
        val currentService = serviceManager.getCurrentService()
        if (appConfiguration.oemBuildParams.auth0ClientId.isNotEmpty() && currentService != null && !currentService.isAuthorized()) {
            val auth0 = Auth0(
                appConfiguration.oemBuildParams.auth0ClientId,
                appConfiguration.oemBuildParams.auth0Domain
            )
            val authentication = AuthenticationAPIClient(auth0)
            val credentialsManager = CredentialsManager(
                authentication,
                SharedPreferencesStorage(this)
            )
            if (credentialsManager.hasValidCredentials()) {
                credentialsManager.getCredentials(CredentialsCallback())
            } else {
                viewModel.onCredentialsExpired()
            }
        }
    }

    /**
     * An intent whose URL contains the configured AppsFlyer domain goes only to AppsFlyer, and the
     * method returns early. Any other intent is turned into a URI, taken from its data or else
     * from a "command" string extra. That URI can start an article load and also a deep-link
     * resolution.
     */
    fun handleDeepLink(intent: Intent?) {
        if (appConfiguration.oemBuildParams.appsFlyerCustomDomain.isNotEmpty() && intent != null) {
            val url = intent.data?.toString()
            if (url != null && url.contains(appConfiguration.oemBuildParams.appsFlyerCustomDomain)) {
                AppsFlyerLib.getInstance().performOnDeepLinking(intent, this)
                return
            }
        }

        val uri = intent?.data ?: intent?.extras?.getString("command")?.let { Uri.parse(it) }

        if (uri != null) {
            val articleId = uri.getQueryParameter("article_id")
                ?: uri.toString().substringAfter("article_id=", "")

            if (articleId.isNotEmpty()) {
                subscriptions.add(loadArticle(articleId).subscribeSafely())
                // Clears the activity's intent once the article load has started, so later reads
                // of intent return null.
                setIntent(null)
            }

            // The resolver runs asynchronously, and its result is applied on the main thread. Only
            // a result with a non-null value opens in the two routers and clears the intent. The
            // subscription is kept in subscriptions, so onDestroy disposes it.
            val disposable = deepLinking.handleDeepLink(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    result?.value?.let { deeplinkItem ->
                        navigationController.openDeepLink(
                            routerFragment,
                            dialogRouterFragment,
                            deeplinkItem
                        )
                        setIntent(null)
                    }
                }
            subscriptions.add(disposable)
        }
    }

    /**
     * Returns the first OemGenericSplashScreenFragment in the dialog router, cast to BaseFragment,
     * or null when there is none. It locates the fragment by its position in the list, not by
     * back-stack order.
     */
    fun getTopDialogBaseFragment(): BaseFragment? {
        val index = findSplashDialogIndex()

        return if (index != -1) {
            dialogRouterFragment.fragments()[index] as? BaseFragment
        } else {
            null
        }
    }

    /**
     * Returns -1 when no splash fragment is present.
     */
    fun findSplashDialogIndex(): Int =
        dialogRouterFragment.fragments().indexOfFirst { it is OemGenericSplashScreenFragment }

    /**
     * The dialog router wins whenever its back stack has at least one entry. After it comes the
     * content router's top BaseFragment, and null when both back stacks are empty. Activity and
     * permission results are forwarded to this fragment.
     */
    fun getTopFragment(): Fragment? =
        if (dialogRouterFragment.backStackSize() >= 1) {
            dialogRouterFragment.topFragment
        } else if (routerFragment.backStackSize() > 0) {
            routerFragment.topBaseFragment
        } else {
            null
        }

    /**
     * The presenter is built once and cached. Cancelling it finishes the activity. Later calls
     * reuse it and do nothing while it is showing.
     */
    fun showAuthorizationDialog() {
        if (authorizationDialog == null) {
            val presenter = object : AuthorizationDialogPresenter(this, true) {
                override fun onCancelled() {
                    // The activity is finished before the base cancel handling runs.
                    this@Main.finish()
                    super.onCancelled()
                }
            }
            presenter.restoreCallback = AuthorizationRestoreCallback(3, this)
            presenter.successCallback = AuthorizationSuccessCallback(3, this)
            presenter.failureCallback = AuthorizationFailureCallback(this)
            presenter.message = resources.getString(R.string.dlg_authorization_required)
            authorizationDialog = presenter
        }

        // The service is chosen by serviceUrl when one is set, else the current service is used.
        // With no service and no network, a restore-only presenter calls its restore callback and
        // shows no UI. A presenter that is not restore-only shows a confirmation dialog instead.
        // With no service but a connection, authorization starts. With an existing service,
        // onServiceAvailable(false) runs. Every path that shows UI first sets isShowing, so
        // repeated calls do not stack dialogs.
        val presenter = authorizationDialog
        if (presenter != null && !presenter.isShowing) {
            val service = if (TextUtils.isEmpty(presenter.serviceUrl)) {
                presenter.serviceManager.getCurrentService()
            } else {
                presenter.serviceManager.getServiceByUrl(presenter.serviceUrl)
            }

            if (service == null) {
                if (!NetworkUtils.isConnected()) {
                    if (presenter.restoreOnly) {
                        presenter.restoreCallback?.onRestore()
                    } else {
                        presenter.isShowing = true
                        val dialog = ConfirmationDialog(presenter.activity)
                        dialog.positiveListener = ConfirmRestoreListener(presenter)
                        dialog.negativeListener = CancelRestoreListener(presenter)
                        dialog.message = presenter.message
                        dialog.show()
                    }
                } else {
                    presenter.isShowing = true
                    presenter.startAuthorization()
                }
            } else {
                presenter.isShowing = true
                presenter.onServiceAvailable(false)
            }
        }
    }

    /**
     * True only when the first splash fragment sits at the last back-stack position. For example,
     * a back stack of 2 with the splash at index 1 gives true. This assumes the fragments() list
     * lines up with the back stack. An empty back stack gives false.
     */
    fun isDialogOnTop(): Boolean {
        if (dialogRouterFragment.backStackSize() > 0) {
            return findSplashDialogIndex() == dialogRouterFragment.backStackSize() - 1
        }

        return false
    }

    /**
     * Result code 2 is tracked as a skipped onboarding. Both branches call proceed(). The sign-up
     * destination also posts SignUp after proceed, and its flag is the inverse of
     * mandatoryAuthorization.
     */
    fun handleOnboardingResult(resultCode: Int, data: Intent?) {
        val destination = data?.getStringExtra("DESTINATION_SCREEN_KEY")
        val skipped = resultCode == 2
        val viewModel = viewModel

        OnboardingTracker.getInstance().setSkipped(skipped)
        if (destination == "DESTINATION_SCREEN_SIGN_UP") {
            viewModel.proceed()
            viewModel.navigationEvents.value =
                MainNavigationEvent.SignUp(!viewModel.appConfiguration.oemBuildParams.mandatoryAuthorization)
        } else {
            viewModel.proceed()
        }
    }

    fun onIntroResult(resultCode: Int) {
        // For the intro, RESULT_CANCELED counts as skipped. The flow proceeds
        // either way, with the intro no longer pending so that it does not come back.
        val skipped = resultCode == RESULT_CANCELED
        val viewModel = viewModel
        viewModel.userSettings.setOnboardingIntro(false)

        if (skipped) {
            OnboardingTracker.getInstance().setSkipped(true)
        }
        viewModel.proceed()
    }

    /**
     * Builds an articles/GetItems request against the current service. It adds fixed paging and
     * view parameters plus socialProfileId taken from publisherChannel. Mapping runs on the
     * computation scheduler, and ArticlesLoadedHandler runs on the main thread. Errors are logged
     * and then turned into completion, so a caller always sees the Completable complete.
     */
    fun loadArticle(articleId: String): Completable {
        val currentService = serviceManager.getCurrentService()
        val params = hashMapOf("socialProfileId" to oemParams.publisherChannel)
        val request = ApiRequest(currentService, "articles/GetItems")
        request.addParam("articles", articleId)
        request.addParam("pages", "")
        request.addParam("options", "1")
        request.addParam("comment", "LatestByAll")
        request.addParam("viewType", "bookmarks")
        // params holds one entry, so this loop adds a single extra parameter.
        for (key in params.keys) {
            request.addParam(key, params[key])
        }
        val onArticlesLoaded = ArticlesLoadedHandler(this)
        return request.execute()
            .observeOn(Schedulers.computation())
            .map(ArticleItemsMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onArticlesLoaded(it) }
            .doOnError { ArticleLoadErrorLogger(it) }
            .ignoreElement()
            .onErrorComplete()
    }

    /**
     * A glanceDeeplink extra rewrites the intent in place into ACTION_VIEW carrying that URL. This
     * way handleDeepLink, which onNewIntent calls right after, reads it from intent.data. An
     * openDeeplink parcelable is opened at once in the two routers.
     */
    fun handleOpenDeeplink(intent: Intent?) {
        intent?.extras?.let {
            intent.extras?.getString("glanceDeeplink")?.also { deepLinkUrl ->
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(deepLinkUrl)
            }
            it.getParcelable<DeepLinkItem>("openDeeplink")?.also { deepLinkItem ->
                navigationController.openDeepLink(routerFragment, dialogRouterFragment, deepLinkItem)
            }
        }
    }

    /**
     * Opens the configured start screen only when the content router is empty, so a recreated
     * activity keeps the screens it restored. Start screens other than Home, Library and Catalog
     * open nothing.
     */
    fun navigateToInitialTab() {
        if (!routerFragment.hasFragments()) {
            when (appConfiguration.oemBuildParams.defaultStartScreen) {
                AppConfig.StartScreen.Home -> navigationController.openSection(routerFragment, "TopNews")
                AppConfig.StartScreen.Library -> navigationController.openLibrary(routerFragment)
                AppConfig.StartScreen.Catalog -> navigationController.openCatalog(routerFragment)
                else -> {}
            }
        }
    }

    /**
     * While migrationSignInDialog is non-null, the method returns without building a second
     * dialog. onResume sets the field to null before it rebuilds an open dialog.
     */
    fun showMigrationSignInDialog() {
        if (migrationSignInDialog != null) {
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.migration_sign_in, appConfiguration.appName))
        builder.setPositiveButton(R.string.sing_in, MigrationSignInClickListener(this))
        builder.setNegativeButton(R.string.btn_cancel, MigrationCancelClickListener(this))
        migrationSignInDialog = builder.show()
    }

    /**
     * Every call creates a new dialog and overwrites internetRequiredDialog, without checking for
     * one already shown.
     */
    fun showInternetRequiredDialog() {
        val builder = AlertDialog.Builder(this, R.style.Theme_Pressreader_Light_Dialog_Alert)
        builder.setTitle(R.string.error_dialog_title)
        builder.setMessage("You need internet for the first launch")
        builder.setPositiveButton(R.string.btn_retry, RetryClickListener(this))
        builder.setNegativeButton(R.string.btn_cancel, InternetDialogCancelClickListener(this))
        val dialog = builder.create()
        internetRequiredDialog = dialog
        dialog.show()
    }

    /**
     * The progress dialog is built once and then reused by later calls. ColorDrawable(0) is a
     * fully transparent background, so only the inflated layout is visible. Hiding the dialog when
     * it was never built does nothing.
     */
    fun showHotspotProgress(isVisible: Boolean) {
        if (isVisible) {
            if (hotspotProgressDialog == null) {
                val builder = AlertDialog.Builder(this)
                val view = Inflaters.from(this)
                    .inflate(R.layout.dialog_search_hotspot_progress, null)
                builder.setView(view)
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(true)
                dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                hotspotProgressDialog = dialog
            }

            hotspotProgressDialog?.show()
        } else {
            hotspotProgressDialog?.dismiss()
        }
    }

    /**
     * Called by the splash screen once it is shown. With mandatory authorization and no activated
     * service, it posts SignUp(false) and stops there. Otherwise, when settings are initialized
     * and need_show_onboarding is set, it navigates to the home destination. In any other case it
     * calls proceed().
     */
    override fun onShown() {
        val viewModel = viewModel
        val requiresAuthorization = viewModel.appConfiguration.oemBuildParams.mandatoryAuthorization
        val events = viewModel.navigationEvents
        if (requiresAuthorization) {
            val service = viewModel.serviceManager.getCurrentService()
            if (service == null || !service.isActivated()) {
                events.value =
                    MainNavigationEvent.SignUp(!viewModel.appConfiguration.oemBuildParams.mandatoryAuthorization)
                return
            }
        }
        val settings = viewModel.settings
        if (settings.isInitialized() && settings.statePrefs.getBoolean("need_show_onboarding", false)) {
            events.value = MainNavigationEvent.Navigate("DESTINATION_SCREEN_HOME")
        } else {
            viewModel.proceed()
        }
    }

    override fun canShowPopups(): Boolean = readyToShowPopups

    /**
     * Stores GdprAccepted = true before choosing the next step. When trial access should be
     * offered, it posts EulaClosed. Otherwise it loads services, with ServicesLoadedCallback
     * receiving the result.
     */
    override fun onDismissed() {
        val viewModel = viewModel
        viewModel.settings.statePrefs.edit().putBoolean("GdprAccepted", true).apply()
        if (viewModel.shouldShowTrialAccess()) {
            viewModel.navigationEvents.value = MainNavigationEvent.EulaClosed()
        } else {
            viewModel.loadServices(ServicesLoadedCallback(viewModel))
        }
    }

    override fun onTryForFree() {
        viewModel.navigationEvents.value = MainNavigationEvent.Navigate("DESTINATION_SCREEN_HOME")
    }

    /**
     * Returns null until onCreate has assigned the dialog router. The isInitialized check prevents
     * the lateinit exception when it is called too early.
     */
    override fun getDialogRouter(): RouterFragment? {
        return if (::dialogRouterFragment.isInitialized) dialogRouterFragment else null
    }

    /**
     * Intro and trial results return true after being handled. An onboarding result is handled
     * too, but returns false. Any other fragment returns false.
     */
    override fun onResult(fragment: BaseFragment, result: Int, data: Intent?): Boolean {
        return when (fragment) {
            is OnboardingIntroFragment -> {
                onIntroResult(result)
                true
            }
            is OemOnboardingFragment -> {
                handleOnboardingResult(result, data)
                false
            }
            is OemTrialAccessFragment -> {
                viewModel.proceed()
                true
            }
            else -> false
        }
    }

    override fun onDismiss() {
        viewModel.proceed()
    }

    /**
     * Sign-in opens in the dialog router with signInRequestCode, so its result reaches
     * onActivityResult.
     */
    override fun onSignIn() = navigationController.openSignIn(dialogRouterFragment, null, signInRequestCode)

    override fun onSubscribe() = navigationController.openOrder(dialogRouterFragment, null)

    override fun getRouter(): RouterFragment? {
        return if (::routerFragment.isInitialized) routerFragment else null
    }

    override fun getPopupPresenter(): HotZonePopupController {
        return hotzonePopupPresenter
    }

    fun onEulaClosed() {
        viewModel.navigationEvents.value = MainNavigationEvent.EulaClosed()
    }

    /**
     * A failed update result is only logged. Every result first goes to the base class and the top
     * fragment, and is then dispatched on requestCode. Sign-in counts as finished on RESULT_OK or
     * on result code 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val appUpdate = appUpdateController
        if (appUpdate != null && requestCode == appUpdate.requestCode && resultCode != RESULT_OK) {
            Timber.e("Application update flow failed with result code: $resultCode")
        }
        super.onActivityResult(requestCode, resultCode, data)
        getTopFragment()?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            signInRequestCode -> if (resultCode == RESULT_OK || resultCode == 2) {
                viewModel.onSignInFinished()
            }
            // Any result except RESULT_CANCELED recomputes the splash state. For example, with
            // emptySplash true, no trial access, and showSplashLogin false, the state is Closed.
            // If any of those conditions fails, the state is Loading. A splash that is already
            // Closed is never set back to Loading. Services are reloaded afterwards. When settings
            // are not initialized yet, the flow simply proceeds.
            locationRequestCode -> if (resultCode != RESULT_CANCELED) {
                val viewModel = viewModel
                if (viewModel.settings.isInitialized()) {
                    val configuration = viewModel.appConfiguration
                    val state = if (configuration.splashConfig.emptySplash && !viewModel.shouldShowTrialAccess() &&
                        (viewModel.settings.statePrefs.getBoolean("is_splash_passed", false) ||
                                !configuration.oemBuildParams.showSplashLogin)
                    ) {
                        SplashState.Closed
                    } else {
                        SplashState.Loading
                    }
                    val splashState = viewModel.splashState
                    if (splashState.value != SplashState.Closed) {
                        splashState.value = state
                    }
                    viewModel.loadServices(ServicesReloadedCallback(viewModel))
                } else {
                    viewModel.proceed()
                }
            }
            introRequestCode -> onIntroResult(resultCode)
            onboardingRequestCode -> handleOnboardingResult(resultCode, data)
            appUpdateRequestCode -> viewModel.proceed()
        }
    }

    /**
     * With the splash on top, back uses the default activity handling. Otherwise the dialog router
     * gets the first chance to handle it. Next the content router handles it, but only when more
     * than one entry is on its back stack. When neither handles it, the default runs.
     */
    override fun onBackPressed() {
        if (isDialogOnTop()) {
            super.onBackPressed()
        } else {
            val handled = if (dialogRouterFragment.backStackSize() >= 1) {
                dialogRouterFragment.handleBack()
            } else {
                false
            }
            if (!handled) {
                if (routerFragment.childFragmentManager.backStackEntryCount > 1) {
                    routerFragment.handleBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Every BaseFragment in both routers receives the new configuration, not only the top
     * fragment.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (fragment in routerFragment.fragments()) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(newConfig)
            }
        }

        for (fragment in dialogRouterFragment.fragments()) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * Dependencies are injected before super.onCreate, so fragments restored during the base
     * onCreate can already use them.
     */
    override fun onCreate(savedState: Bundle?) {
        val component = InjectorHolder.instance?.component
        if (component != null) {
            viewModelProvider = component.viewModelFactoryProvider.get()
            networkMonitor = component.profileRepositoryProvider.get()
            val core = component.coreComponent
            settingsStore = Preconditions.checkNotNullFromComponent(core.settings())
            appConfiguration = Preconditions.checkNotNullFromComponent(core.appConfiguration())
            resourceUrlDownloader = Preconditions.checkNotNullFromComponent(core.resourceUrlDownloader())
            // The deep-link resolver is built here from component parts, not injected as one
            // object.
            deepLinking = DeepLinkResolver(
                Preconditions.checkNotNullFromComponent(core.appConfiguration()),
                Preconditions.checkNotNullFromComponent(core.libraryCatalog()),
                Preconditions.checkNotNullFromComponent(core.serviceSession()),
                Preconditions.checkNotNullFromComponent(core.serviceManager()),
                DeepLinkMatcher()
            )
            accountStore = Preconditions.checkNotNullFromComponent(core.analyticsTracker())
            serviceManager = Preconditions.checkNotNullFromComponent(core.serviceManager())
            dataStore = Preconditions.checkNotNullFromComponent(core.deviceIdentifier())
            deviceInfo = Preconditions.checkNotNullFromComponent(core.libraryCatalog())
            hotzoneController = Preconditions.checkNotNullFromComponent(core.hotspotManager())
            permissionHelper = Preconditions.checkNotNullFromComponent(core.permissionHelper())
            navigationController = Preconditions.checkNotNullFromComponent(core.navigator())
            navBarController = Preconditions.checkNotNullFromComponent(core.navigationBarController())
            clientConfigRepository = Preconditions.checkNotNullFromComponent(core.authProvidersManager())
            remoteConfig = Preconditions.checkNotNullFromComponent(core.bannerRegistry())
        }
        super.onCreate(savedState)
        applyTheme()
        setContentView(R.layout.oem_main)
        oemParams = appConfiguration.oemBuildParams
        navigationBar = findViewById(R.id.navigation_bar)
        navigationBarContainer = findViewById(R.id.navigation_bar_container)
        // Both routers are the fragments placed in the layout's container views, so setContentView
        // must run first.
        dialogRouterFragment =
            findViewById<FragmentContainerView>(R.id.dialog_fragment_container).getFragment<RouterFragment>()
        routerFragment =
            findViewById<FragmentContainerView>(R.id.fragment_container_view).getFragment<RouterFragment>()

        // A splash is pushed only on a fresh start. A recreated activity keeps its restored dialog
        // fragments, and their listeners are reattached further down. getIdentifier returns 0 when
        // the layout does not exist. emptySplash wins first, then a missing layout picks the
        // generic splash, and otherwise the Arkansas splash is used.
        if (!dialogRouterFragment.hasFragments()) {
            val layoutId = resources.getIdentifier(
                "fragment_splash_arkansas",
                "layout",
                packageName
            )
            Bundle().putInt("layoutId", layoutId)
            val splash: BaseFragment = if (appConfiguration.splashConfig.emptySplash) {
                OemEmptySplashScreenFragment().also { it.listener = this }
            } else if (layoutId == 0) {
                OemGenericSplashScreenFragment().also { it.listener = this }
            } else {
                OemArkansasSplashScreenFragment()
            }

            dialogRouterFragment.clearFragments()
            dialogRouterFragment.push(splash)
        }

        // The popup controller gets its context and host before the bus subscription below can
        // deliver events to it.
        val presenter = HotZonePopupController()
        presenter.context = this
        presenter.host = this
        hotzonePopupPresenter = presenter
        hotzoneUpdateListener = HotzoneUpdateListener(2, this)
        hotzoneSubscriber = HotspotStatusObserver(this)

        val decorView = window.decorView
        val bus = RxBus.instance
        val popupEventsDisposable = bus.listen(HotzonePopupEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HotzonePopupEventConsumer(presenter))
        // This subscription is held in subscriptions, so onDestroy disposes it.
        subscriptions.add(popupEventsDisposable)
        // The controller is also told about every layout change of the window's decor view.
        decorView.addOnLayoutChangeListener(LayoutChangeListener(presenter, decorView))

        navBarController.attachTo(
            routerFragment,
            this,
            navigationBar
        )

        // Each ServiceAddedEvent is mapped on the io scheduler and then triggers a resource
        // download on the main thread. Errors are logged.
        val serviceAddedDisposable = bus.listen(ServiceAddedEvent::class.java)
            .hide()
            .observeOn(Schedulers.io())
            .map { ServiceAddedMapper(it) }
            .observeOn(AndroidSchedulers.mainThread())
            // A newly registered service names the service base URLs (the books services' among them).
            .subscribe({ resourceUrlDownloader.startResourceDownload() }, { Timber.e(it) })
        subscriptions.add(serviceAddedDisposable)

        // A login event returns both routers to their root screens. If the service that logged in
        // is not authorized, the migration sign-in dialog is shown.
        val serviceLoginDisposable = bus.listen(ServiceLoginEvent::class.java)
            .hide()
            .observeOn(Schedulers.io())
            .map { ServiceLoginMapper(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { service ->
                routerFragment.popToRoot()
                dialogRouterFragment.popToRoot()
                if (!service.isAuthorized()) {
                    showMigrationSignInDialog()
                }
            }
        subscriptions.add(serviceLoginDisposable)

        // The download task runs on the io scheduler. onErrorComplete turns a failure into
        // completion, so ResourcesDownloadedAction runs whether the download succeeded or failed.
        val resourcesDisposable = Completable.create(ResourceDownloadTask(resourceUrlDownloader, true))
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe(ResourcesDownloadedAction(), { Timber.e(it) })
        subscriptions.add(resourcesDisposable)

        appUpdateController = AppUpdateController(this)

        // These run before the view model exists, so the authorization dialog path must not rely
        // on viewModel.
        resourceUrlDownloader.startResourceDownload()
        showAuthorizationDialog()

        // Listeners are reattached to the dialog fragments restored after recreation. A freshly
        // pushed splash already had its listener set above.
        for (fragment in dialogRouterFragment.fragments()) {
            when (fragment) {
                is OemGenericSplashScreenFragment -> fragment.listener = this
                is OnboardingIntroFragment -> fragment.listener = this
                is OemTrialAccessFragment -> fragment.listener = this
            }
        }

        // The view model comes from this activity's viewModelStore, so the same instance survives
        // configuration changes. Its observers are tied to this lifecycle.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(SplashViewModel::class.java)
        viewModel.splashState.observe(this, SplashStateObserver(this))
        viewModel.navigationEvents.observe(this, NavigationEventHandler(this))

        dialogRouterFragment.onHostCreated()

        // This must follow the view model assignment, because the expired-credentials branch calls
        // viewModel.
        checkCredentials()

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.main_root_view),
            MainInsetsListener(this)
        )

        // An auth callback in the launching intent is handed on as a RESULT_OK result under
        // locationRequestCode.
        if (isAuthCallback(intent)) {
            clientConfigRepository.onActivityResult(
                locationRequestCode,
                RESULT_OK,
                intent
            )
        }

        // Watches the last key presses for the volume up/down sequence
        val keySequence = mutableListOf(
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN
        )
        val sequenceMatcher = KeySequenceMatcher(keySequence)
        val sequenceHandler = KeySequenceHandler(this)
        // buffer(4, 1) emits a sliding window of the last four key codes, one window per press.
        // For example, the presses UP, DOWN, UP, DOWN produce a window that matches, and one more
        // UP moves the window to DOWN, UP, DOWN, UP. timeInterval adds the milliseconds since the
        // previous matched window.
        val keySequenceDisposable = keyPressSubject
            .buffer(keySequence.size, 1)
            .filter { sequenceMatcher(it) }
            .timeInterval(TimeUnit.MILLISECONDS)
            .subscribe({ sequenceHandler(it) }, { KeySequenceErrorLogger(it) })
        subscriptions.add(keySequenceDisposable)
    }

    /**
     * Disposes every long-lived subscription and unregisters the update listener before the
     * activity goes away.
     */
    override fun onDestroy() {
        subscriptions.clear()
        appUpdateController?.let { appUpdate ->
            appUpdate.updateManager.unregisterListener(appUpdate)
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Each key press is published, and the default key handling still runs.
        keyPressSubject.onNext(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The auth-callback check runs first, then AppsFlyer, then the intent rewriting in
     * handleOpenDeeplink, and finally handleDeepLink. handleDeepLink repeats the AppsFlyer domain
     * check for the same intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (isAuthCallback(intent)) {
            clientConfigRepository.onActivityResult(
                locationRequestCode,
                RESULT_OK,
                intent
            )
        }

        if (appConfiguration.oemBuildParams.appsFlyerCustomDomain.isNotEmpty()) {
            val url = intent.data?.toString()
            if (url != null && url.contains(appConfiguration.oemBuildParams.appsFlyerCustomDomain)) {
                AppsFlyerLib.getInstance().performOnDeepLinking(intent, this)
            }
        }

        handleOpenDeeplink(intent)
        handleDeepLink(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Remembers every location permission that was asked and not granted
        if (requestCode == 124 || requestCode == 125) {
            // Each permission is matched to the grant result at the same index.
            permissions.forEachIndexed { index, permission ->
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    getSharedPreferences(AppConfig.databaseName, MODE_PRIVATE).edit()
                        .putBoolean("Permission.Asked.$permission", true).apply()
                }
            }
        }
        // The top fragment always receives the permission result, whatever the request code.
        getTopFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Once fine location is granted, a pending hotspot action runs and the progress dialog is
        // shown. Any popup held back is shown after that.
        if (permissionHelper.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            if (hotzoneController.pendingAction != null) {
                hotzoneController.runPendingAction()
                showHotspotProgress(true)
            }
            showDeferredPopup()
        }
    }

    override fun onResume() {
        super.onResume()
        // An open migration dialog is dismissed and shown again on every resume; a closed one
        // stays closed.
        migrationSignInDialog?.takeIf { it.isShowing }?.also {
            it.dismiss()
            migrationSignInDialog = null
            showMigrationSignInDialog()
        }

        // With location permission, the current hotspot is dropped and the pending action rerun
        // when there is no hotspot or the device is not near it. Without permission, the hotspot
        // is dropped and its status fetched with false.
        val hotspots = hotzoneController
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
            == PackageManager.PERMISSION_GRANTED
        ) {
            val location = hotspots.getCurrentHotspot()
            if (location == null || hotspots.geofenceManager?.isNearHotspot(location) != true) {
                hotspots.clearCurrentHotspot()
                hotspots.runPendingAction()
            }
        } else {
            hotspots.clearCurrentHotspot()
            hotspots.fetchStatus(false)
        }

        // Update information is requested on every resume and passed to AppUpdateInfoHandler when
        // it arrives.
        appUpdateController?.let { appUpdate ->
            val handler = AppUpdateInfoHandler(appUpdate)
            appUpdate.updateManager.appUpdateInfo.addOnSuccessListener { handler(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Both hotspot subscriptions are added to startupSubscriptions, so onStop ends them.
        hotzoneUpdateListener?.let { startupSubscriptions.add(hotzoneController.observeStatus(it)) }
        val hotspots = hotzoneController
        // Subscribing happens while holding the subject's lock. An IllegalStateException is logged
        // and replaced by an already-disposed Disposable, so the add below still works.
        val statusDisposable: Disposable = try {
            synchronized(hotspots.statusSubject) {
                hotspots.statusSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hotzoneSubscriber)
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
            Disposables.disposed()
        }
        startupSubscriptions.add(statusDisposable)
    }

    /**
     * Stops the hotspot subscriptions and any pending hotspot work while the activity is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        startupSubscriptions.clear()
        hotzoneController.disposePending()
    }

    override fun onDone() {
        // The intro is done: it closes and is no longer pending, so the start flow goes on past it.
        dialogRouterFragment.fragments().lastOrNull { it is OnboardingIntroFragment }?.let { dialogRouterFragment.removeFragment(it) }
        viewModel.userSettings.setOnboardingIntro(false)
        viewModel.navigationEvents.value = MainNavigationEvent.OnboardingClosed()
    }
}
