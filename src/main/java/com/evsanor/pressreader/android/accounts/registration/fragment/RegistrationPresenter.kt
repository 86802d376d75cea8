/*
 * Handles the registration screen's events: a form submission becomes a network request, a sign-in
 * tap is forwarded, and an error event becomes view state. On submission the form fields and some
 * device values are wrapped in XML and attached to an ActivationRequest. The request is loaded on
 * the IO scheduler as a Completable, so only success or failure reaches the observer. Failure goes
 * to RegistrationErrorHandler and completion goes to ResetStatusRunnable, and both receive this
 * presenter. The observer is kept so onCleared can dispose it.
 */
package com.evsanor.pressreader.android.accounts.registration.fragment

import android.text.TextUtils
import app.catalog2.ActivationRequest
import app.catalog2.ConstantSuccessMapper
import app.catalog2.LoadAndFetchCallable
import app.catalog2.StatusResultMapper
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.ServiceManager
import app.config.AppConfig
import app.config.AppSettings
import app.config.DeviceIdentifier
import app.events2.ManualSignInEvent
import app.registration.ResetStatusRunnable
import java.util.Locale
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.disposables.Disposable
import ni.AuthorizationPresenter
import ni.ViewEvent
import ni.ViewAction
import io.reactivex.CompletableSource
import app.di5.AppRoot
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import app.calrilor.handlers.NewspaperUtils
import app.browse.CompositeAnalyticsTracker

/**
 * Presenter for the registration form. An OnRegistrationDataProvided event sends the fields as one XML
 * "authentication" document; a SignIn event hands control to manual sign-in for the active
 * service.
 */
class RegistrationPresenter(
    val analyticsService: CompositeAnalyticsTracker,
    val appConfiguration: AppConfig,
    private val generalInfo: DeviceIdentifier,
    val userSettings: AppSettings,
    val serviceManager: ServiceManager
) : AuthorizationPresenter<RegistrationViewState, ViewAction, ViewEvent>() {

    var isSignUpRequested: Boolean = false
    var isAuthenticated: Boolean = false
    var isSubmitting: Boolean = false
    var isRegistrationComplete = false
    var keepArguments = false
    private var signUpSubscription: Disposable? = null

    override fun initialState(): RegistrationViewState = RegistrationViewState.Initial

    /**
     * Dispatches on the event type. The when has no else branch, so any other ViewEvent is ignored
     * with no state change. An Error event is turned into a RegistrationState view state that
     * carries its throwable.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {

            is RegistrationEvent.OnRegistrationDataProvided -> {
                val fields = event.model
                // The feature flag only picks the request name and the result mapper. If
                // registration is not hidden, a "sign-up" request with ConstantSuccessMapper is
                // used; otherwise it is "register-account" with StatusResultMapper. Both branches
                // build the same XML.
                val observable: CompletableSource = if (!appConfiguration.featureFlags.isHideRegister) {
                    // Device values are read from the AppRoot singleton at submit time, not from
                    // the generalInfo passed to the constructor.
                    val appSettings = AppRoot.instance().generalInfo
                    val mediaService = NewspaperUtils.currentService()
                    val request = ActivationRequest("sign-up", true)

                    request.useCache = false

                    val builder = StringBuilder()
                    // Free-text values are HTML-encoded so characters such as "<" or "&" cannot
                    // break the XML, e.g. "a&b" becomes "a&amp;b".
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(appSettings.deviceUsername)))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(appSettings.carrierId)))
                    builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", appSettings.clientNumber()))
                    // With no current service the element is still written, but empty:
                    // <activation-number></activation-number>.
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (mediaService != null) mediaService.activationNumber else ""))
                    builder.append("<advertising-id>" + appSettings.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + appSettings.vendorId + "</vendor-id>")
                    for (i in 0 until fields.size()) {
                        val field = fields.valueAt(i)
                        val value = field.value
                        if (!TextUtils.isEmpty(value)) {
                            builder.append(String.format("<%1\$s>%2\$s</%1\$s>", field.key, TextUtils.htmlEncode(value)))
                        }
                    }
                    // All elements go under a single <authentication> root, which becomes the
                    // request's extra XML.
                    request.extraXml = String.format("<%1\$s>%2\$s</%1\$s>", "authentication", builder.toString())

                    val call = LoadAndFetchCallable(request, mediaService)
                    // SingleFromCallable defers the call until subscription, and subscribeOn moves
                    // that work onto the IO scheduler. With no observeOn, the observer's callbacks
                    // also run on that IO thread.
                    val single = SingleFromCallable(call)
                        .subscribeOn(Schedulers.io())
                    // ignoreElement drops the mapped value, leaving only completion or error.
                    SingleMap(single, ConstantSuccessMapper()).ignoreElement()
                } else {
                    val appSettings = AppRoot.instance().generalInfo
                    val mediaService = NewspaperUtils.currentService()
                    val request = ActivationRequest("register-account", true)

                    request.useCache = false

                    val builder = StringBuilder()
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(appSettings.deviceUsername)))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(appSettings.carrierId)))
                    builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", appSettings.clientNumber()))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (mediaService != null) mediaService.activationNumber else ""))
                    builder.append("<advertising-id>" + appSettings.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + appSettings.vendorId + "</vendor-id>")
                    for (i in 0 until fields.size()) {
                        val field = fields.valueAt(i)
                        val value = field.value
                        if (!TextUtils.isEmpty(value)) {
                            builder.append(String.format("<%1\$s>%2\$s</%1\$s>", field.key, TextUtils.htmlEncode(value)))
                        }
                    }
                    request.extraXml = String.format("<%1\$s>%2\$s</%1\$s>", "authentication", builder.toString())

                    val call = LoadAndFetchCallable(request, mediaService)
                    val single = SingleFromCallable(call)
                        .subscribeOn(Schedulers.io())
                    SingleMap(single, StatusResultMapper()).ignoreElement()
                }

                val observer = CallbackCompletableObserver(
                    Consumer<Throwable> { RegistrationErrorHandler(this).invoke(it) },
                    ResetStatusRunnable(this)
                )
                observable.subscribe(observer)
                // The observer is also the Disposable. Each submission replaces the stored
                // reference, so onCleared disposes only the most recent one.
                signUpSubscription = observer
            }

            is RegistrationState.Error -> setState(RegistrationViewState.RegistrationState(event.throwable))

            RegistrationEvent.SignIn -> {
                // Sign-in is handed off by posting a ManualSignInEvent with the active service
                // through ServiceLocator. The presenter takes no further part.
                ServiceLocator.post(ManualSignInEvent(serviceManager.getActiveService()))
            }
        }
    }

    override fun onCleared() {
        // If nothing was ever submitted, the reference is null and nothing is disposed.
        signUpSubscription?.let { it.dispose() }
    }
}
