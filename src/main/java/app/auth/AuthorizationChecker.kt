/*
 * Drives a device and service authorization flow for a screen. Each entry method shows progress,
 * runs a blocking call on the io scheduler, hands the outcome to handler objects on the main
 * thread, and keeps the subscriber in pendingRequest so cancelAuthorization can dispose it.
 * Success ends in notifyCallback, which clears authActive and tells authCallback. Failures go to
 * showError or showDeviceAuthorizationError, which turn the throwable into a message and offer
 * retry, cancel, sign-in, feedback or device-management dialogs. The @Inject fields are also
 * filled from AppRoot in the constructor, so the class works without an injector pass.
 */
package app.auth

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.catalog.load.ServiceAdapter
import app.catalog2.ServiceInfoHolder
import app.catalog2.ErrorCodes
import app.catalog2.ServiceInfoTask
import app.config.AppSettings
import app.config.DeviceIdentifier
import app.di5.AppRoot
import app.downloads.BooleanHolder
import app.downloads.MainCallbacks
import app.downloads.StorageUtils
import app.router.Navigator
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationState
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.auth.AuthorizationException
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.theborneopost.android.R
import java.io.IOException
import java.net.HttpURLConnection
import javax.inject.Inject
import app.logging.Logger2
import ni.AuthorizationPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.internal.observers.ConsumerSingleObserver as ConsumerObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleFromCallable

/**
 * Extends MainCallbacks, whose context supplies every string lookup and dialog below.
 */
open class AuthorizationChecker(context: Context, val reauthorize: Boolean) : MainCallbacks(context) {

    @Inject
    lateinit var authRepository: ServiceRegistrar

    @Inject
    lateinit var serviceManager: ServiceManager

    @Inject
    lateinit var clientConfig: Navigator

    @Inject
    lateinit var userPrefs: DeviceIdentifier

    @Inject
    lateinit var settings: AppSettings

    @JvmField val handleInline = false

    @JvmField val serviceObserver = ConsumerWrapper(this)

    var userId: String? = null
        set(userId) {
            field = userId
        }

    var authCallback: AuthCallback? = null
    @JvmField var currentService: Service? = null
    var flowHost: AuthFlowHost? = null

    var progressListener: AuthProgressListener? = null
    /**
     * Holds the subscriber of the latest request; each entry method overwrites it, so
     * cancelAuthorization reaches only the most recent one.
     */
    var pendingRequest: ConsumerObserver<*>? = null

    var authActive = false

    /**
     * Fills the injectable fields straight from the AppRoot singleton, so they are usable as soon
     * as the constructor returns.
     */
    init {
        val root = AppRoot.getInstance()
        authRepository = root.archive
        serviceManager = root.serviceManager
        clientConfig = root.report
        userPrefs = root.deviceIdentifier
        settings = root.userSettings
    }

    /**
     * Starts authorization process
     */
    fun authorize() {
        progressListener?.showProgress()

        // A null or empty userId sends control to the else branch, which asks ServiceResponseCall
        // for the service instead of looking it up by user.
        if (!TextUtils.isEmpty(userId)) {
            val observer = ConsumerObserver(LoadStateHandler(this), DeviceAuthHandler(0, this))
            // ServiceInfoTask runs on the io thread; its holder is marked cached there, then
            // LoadStateHandler gets it on the main thread, while any error goes to
            // DeviceAuthHandler.
            SingleFromCallable(ServiceInfoTask(userId!!))
                .subscribeOn(Schedulers.io())
                // A service of that name registered here already needs no new registration.
                .map { info: ServiceInfoHolder -> info.apply { cached = serviceManager.findService(info.serviceName) != null } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
            // Kept so cancelAuthorization can dispose this request.
            pendingRequest = observer
        } else {
            val observer = ConsumerObserver(ServiceResultHandler(0, this), DeviceAuthHandler(0, this))
            SingleFromCallable(ServiceResponseCall(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
            pendingRequest = observer
        }
    }

    open fun authorizeWithCredentials(deviceToken: String, serviceName: String, userName: String) {
        progressListener?.showProgress()

        // Success and failure handlers both get the same token, service name and user name that
        // UniversalRegisterCall uses.
        val observer = ConsumerObserver(ServiceListHandler(this, deviceToken, serviceName, userName), AuthErrorHandler(this, deviceToken, serviceName, userName))
        SingleFromCallable(
            UniversalRegisterCall(
                this,
                deviceToken,
                serviceName,
                userName
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        pendingRequest = observer
    }

    /**
     * Activates the named service with the given activation and client numbers
     */
    fun activateService(activationNumber: String, clientNumber: String, userName: String?, handleDeviceLimit: Boolean, serviceName: String) {
        progressListener?.showProgress()

        // handleDeviceLimit goes to both handlers; DeviceLimitHandler also receives every request
        // argument.
        val observer = ConsumerObserver(ServiceSelectHandler(this, handleDeviceLimit), DeviceLimitHandler(this, activationNumber, clientNumber, userName, serviceName, handleDeviceLimit))
        // findService is evaluated here on the calling thread, while the Single is built;
        // CacheWriter sits before subscribeOn, so it runs on the io thread for any error, before
        // DeviceLimitHandler sees that error on the main thread.
        SingleFromCallable(
            RegisterServiceCallable(
                this,
                serviceManager.findService(serviceName),
                serviceName,
                activationNumber,
                clientNumber,
                userName
            )
        )
            .doOnError(CacheWriter(this, serviceName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        pendingRequest = observer
    }

    /**
     * Requests authorization of the current service
     */
    fun requestAuthorization(pin: String, swipe: String) {
        progressListener?.showProgress()

        // Both consumers do no real work; the success and error handling happens in the
        // doOnSuccess and doOnError steps that createAuthObservable adds.
        val observer = ConsumerObserver(SchedulerComponent(), NoOpErrorHandler())
        createAuthObservable(pin, swipe)
            .subscribe(observer)
        pendingRequest = observer
    }

    /** Told once a sign-in with an auth key has authorized its service. */
    var onSuccess: (() -> Unit)? = null

    /** Told when a sign-in with an auth key failed. */
    var onError: (() -> Unit)? = null

    /** Signs in with the key that a provider's page returned, under the given client name. */
    fun authenticate(authKey: String, clientName: String) {
        // Replaces any earlier authCallback, so after this call notifyCallback reports only to
        // onSuccess.
        authCallback = object : AuthCallback {
            override fun onAuthorized(service: Service?, inlineStage: Boolean, showPopupInfo: Boolean) {
                onSuccess?.invoke()
            }
        }
        progressListener?.showProgress()
        // Success needs no consumer here; on failure, onError is invoked after the doOnError steps
        // in createAuthObservable have already run.
        val observer = ConsumerObserver<Service>(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.functions.Consumer { onError?.invoke() })
        createAuthObservable(authKey, clientName).subscribe(observer)
        pendingRequest = observer
    }

    /**
     * Builds but does not subscribe the request that authorizes with two ids; callers must
     * subscribe and store the observer themselves.
     */
    fun createAuthObservable(pinId: String, swipeId: String): io.reactivex.Single<Service> {
        // The current service is read when the Single is built, not when it runs, so a later
        // change of currentService does not affect this request.
        val service = serviceManager.currentService
        // ServiceErrorCleaner sits before observeOn and runs on the io thread; ServiceAdapter and
        // ErrorConsumer sit after it and run on the main thread, where they may touch the UI.
        return SingleFromCallable(
            ServiceLoadCall(
                this,
                service,
                pinId,
                swipeId
            )
        )
            .doOnError(ServiceErrorCleaner(this, service))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(ServiceAdapter(2, this))
            .doOnError(ErrorConsumer(this, pinId, swipeId))
    }

    /**
     * authActive is cleared before the callback runs, so the callback already sees no active flow.
     */
    fun notifyCallback(service: Service?, finishFlow: Boolean, showNotificationPrompt: Boolean) {
        authActive = false
        authCallback?.onAuthorized(service, finishFlow, showNotificationPrompt)
    }

    open fun cancelAuthorization() {
        // Disposing stops delivery to the handlers; the field is cleared so a second call does
        // nothing.
        pendingRequest?.let {
            it.dispose()
            pendingRequest = null
        }
    }

    /**
     * Sends an unregister request for the current service
     */
    fun unregisterDevice(pinId: String, swipeId: String, userId: String?) {
        Logger2.logger.setTag("AuthorizationChecker")
        Logger2.logger.info(if (serviceManager.currentService != null) serviceManager.currentService.toString() else "Service is null.")
        val servicesCount = "mServiceManager.getServicesCount() == " + serviceManager.services.size
        Logger2.logger.setTag("AuthorizationChecker")
        Logger2.logger.info(servicesCount)
        // Unlike the other requests, this call is made directly, without the io scheduler, using
        // the same current service that was logged.
        authRepository.unregisterDevice(serviceManager.currentService, pinId, swipeId, false, userId)
    }

    /**
     * Checks saved location where download file storage(internal or external)
     */
    fun checkStorageAndAuthorize(inlineStage: Boolean) {
        // Progress is hidden on both branches, before either the callback or the dialog.
        hideProgress()
        // Authorization continues at once when storage is writable or the user chose internal
        // memory before; otherwise the user is asked first.
        if (handleInline || StorageUtils.writable || settings.prefs.getBoolean("PressReader.UseInternalMemory", false)) {
            notifyCallback(currentService, inlineStage, false)
        } else {
            val dirInfo = StorageUtils.getInternalDirectory(context)
            // Integer division by 1048576 (1024 × 1024) turns a byte count into whole megabytes
            // and truncates, so 5,500,000 shows as 5.
            val required = StorageUtils.getStorageSize(dirInfo, false) / 1048576
            val message = context.getString(R.string.dlg_confirm_use_internal_memory, *arrayOf<Any>(required.toString()))
            // One flag instance goes to both button listeners, so they share the same state.
            val dontAsk = BooleanHolder(false)
            AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                // Not cancelable, so the flow continues only through the yes or no listener.
                this.setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.btn_yes, InternalMemoryYesListener(this@AuthorizationChecker, dontAsk, inlineStage))
                .setNegativeButton(R.string.btn_no, InternalMemoryNoListener(this@AuthorizationChecker, dontAsk, inlineStage))
                .show()
            }
        }
    }

    /**
     * Picks a message from the error type, then a dialog; confirmae is passed only to the retry
     * button of the connection-error dialog.
     */
    fun showError(error: Throwable, confirmae: Action) {
        Logger2.logger.setTag("Authorization")
        Logger2.logger.error(error)
        hideProgress()

        var errorText: String? = null
        // Checked first, so any IOException, subtypes included, gets the connection message before
        // the ResponseException check.
        val isConnectionError = error is IOException
        when {
            isConnectionError -> errorText = context.getString(R.string.error_connection)
            error is ResponseException -> {
                val responseCode: Int = error.code
                // Codes 200 and 201 have fixed texts. Other codes show the server's message unless
                // it is empty, the code is 0 or the code is in ErrorCodes.codes, in which case the
                // generic authorization text is used. For example code 0 with a message shows the
                // generic text, while a code not in that list with a message shows the message
                // itself.
                errorText = when (responseCode) {
                    HttpURLConnection.HTTP_CREATED -> context.getString(R.string.error_response_201)
                    HttpURLConnection.HTTP_OK -> context.getString(R.string.error_response_200)
                    else -> {
                        val message = error.errorMessage
                        if (!TextUtils.isEmpty(message)) {
                            if (responseCode == 0 || ErrorCodes.codes.contains(responseCode)) {
                                context.getString(R.string.error_user_authorization)
                            } else {
                                message
                            }
                        } else {
                            context.getString(R.string.error_user_authorization)
                        }
                    }
                }
            }
            else -> errorText = context.getString(R.string.error_user_authorization)
        }

        // Inline mode ends the flow without showing any dialog.
        if (handleInline) {
            AuthorizationException(errorText, error)
            finishFlow()
        } else if (isConnectionError) {
            // Not cancelable; retry hands confirmae to its listener, and cancel goes to
            // CancelAndCloseListener.
            AlertDialog.Builder(context)
                .setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_retry), AuthorizationClickListener(confirmae))
                .setNegativeButton(context.getString(R.string.btn_cancel), CancelAndCloseListener(this))
                .show()
        } else if (error is ResponseException) {
            val responseCode = error.code
            // 200 shows an informational dialog; 201 shows the device-management dialog only for
            // DeviceLimitException; any other code offers retry and cancel.
            when (responseCode) {
                HttpURLConnection.HTTP_OK ->
                    AlertDialog.Builder(context)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(errorText)
                        .setPositiveButton(context.getString(R.string.btn_ok), DismissPromptListener())
                .show()
                HttpURLConnection.HTTP_CREATED -> {
                    // A 201 that is not a DeviceLimitException shows no dialog, though progress
                    // has already been hidden.
                    if (error is DeviceLimitException) {
                        val deviceLimitException = error

                        AlertDialog.Builder(context)
                            .setTitle(R.string.error_access_not_available)
                            .setMessage(errorText)
                            .setPositiveButton(context.getString(R.string.btn_ok), DismissPromptListener())
                            .setPositiveButton(R.string.manage_devices, ApplyBundleListener(this, deviceLimitException.bundle))
                            .setNegativeButton(R.string.btn_cancel, DismissAndNotifyListener(this))
                            .setOnCancelListener(DismissOnCancelListener(this))
                    .show()
                    }
                }
                else -> {
                    AlertDialog.Builder(context)
                        .setMessage(errorText)
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.btn_retry), DismissDialogListener())
                        .setNegativeButton(context.getString(R.string.btn_cancel), CancelDialogListener(this))
                        .show()
                }
            }
        } else {
            // Error types that are neither connection nor response errors are also reported
            // through Logger2 before the retry dialog.
            Logger2.report(error)
            AlertDialog.Builder(context)
                .setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_retry), DismissAlertListener())
                .setNegativeButton(context.getString(R.string.btn_cancel), CancelAndReturnListener(this))
                .show()
        }
    }

    fun hideProgress() {
        progressListener?.hideProgress()
    }

    /**
     * Cancels the pending request first, then tells the sign-in screen's view model to hide its
     * loading state.
     */
    fun finishFlow() {
        cancelAuthorization()
        val value = flowHost
        if (value != null) {
            // This cast fails when the host is not the sign-in screen.
            val presenter: AuthorizationPresenter<AuthorizationState, *, *> = (value as AuthorizationFragment).viewModel
            presenter.setState(AuthorizationState.HideLoading)
        }
    }

    fun showDeviceAuthorizationError(errorText: String, showGdprPrompt: Boolean) {
        val ctx = context
        // One flag is shared by the cancel listener and all three buttons; FeedbackDialogListener,
        // for one, acts only while it is false and then sets it.
        val dontAsk = BooleanHolder(false)
        // Any exception from building or showing the dialog is reported and not rethrown.
        try {
            AlertDialog.Builder(ctx).apply {
                setTitle(R.string.error_device_authorization)
                setOnCancelListener(AuthCancelListener(this@AuthorizationChecker, dontAsk))
                setPositiveButton(ctx.getString(R.string.btn_retry), DismissOnceThenAuthorizeClickListener(this@AuthorizationChecker, dontAsk))
                    .setNegativeButton(ctx.getString(R.string.btn_cancel), DismissOnceThenCancelClickListener(this@AuthorizationChecker, dontAsk))
                // The flag swaps the neutral button between sign-in and feedback, and in sign-in
                // mode a sign-in hint is put before the error text.
                if (showGdprPrompt) {
                    setNeutralButton(
                        R.string.sing_in,
                        DismissOnceClickListener(
                            this@AuthorizationChecker,
                            dontAsk
                        )
                    )
                        .setMessage(ctx.getString(R.string.error_device_authorization_signin) + "\n" + errorText)
                } else {
                    setNeutralButton(
                        R.string.pref_feedback,
                        FeedbackDialogListener(
                            this@AuthorizationChecker,
                            dontAsk
                        )
                    )
                        .setMessage(errorText)
                }
            }.show()
        } catch (e: Exception) {
            Logger2.report(e)
        }
    }

    interface AuthMarker

    interface AuthFlowHost

    /**
     * Receives the end of a successful flow through notifyCallback; authenticate installs its own
     * implementation.
     */
    interface AuthCallback {
        fun onAuthorized(service: Service?, inlineStage: Boolean, showPopupInfo: Boolean)
    }

    /**
     * Implemented by the screen; the entry methods call showProgress, and hideProgress is reached
     * through this class's hideProgress.
     */
    interface AuthProgressListener {
        fun showProgress()
        fun hideProgress()
    }
}
