/*
 * Base for external sign-in providers. signIn and signUp both call authenticateAndSubscribe, which
 * zips a value from AuthServiceCallable with a request key from ExternalAuthRequests, builds an
 * authorization URL through requestAuthorization, then opens it in an OAuthDialog via openAuthPage
 * on the main thread. The dialog's outcome reaches the callback as success (auth key plus new-user
 * flag), error, confirm or dismiss, decided partly by the shared dismissed flag. The companion
 * authenticate instead posts an existing token and reads the auth key from the JSON reply.
 * Subclasses supply the button styling.
 */
package app.auth.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.account.AuthProvidersManager
import app.auth.providers.ErrorLogger.Companion.ERROR_LOGGER
import app.auth.providers.PairCreator.Companion.PAIR_CREATOR
import app.auth2.AuthDialogContract
import app.auth2.OAuthDialog
import app.catalog2.ExternalAuthRequests
import app.di5.AppRoot
import app.homefeed.AuthCallbackTarget
import app.logging.Logger2
import app.services.resources.ResourceDownloader
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * id is sent as the "provider" query parameter and is compared with "library" when the dialog is
 * cancelled.
 */
abstract class AuthProvider(
    override val id: String,
    override val title: String,
    val onboardingTitle: String) : AuthDialogContract
{
    // Set once the dialog reaches a URL containing "CompleteProfile"; it decides whether finishing
    // or cancelling counts as a dismiss instead of an error. It is reset each time a dialog is
    // opened.
    internal var dismissed = false
    private var enabled = true

    override var isEnabled: Boolean
        get() = enabled
        set(value) { enabled = value }

    override var isPrimary = false

    // Each styling property calls its abstract getter on every read, so a subclass can return
    // different resources over time.
    override val onboardingText: String? get() = onboardingTitle
    override val iconResource: Int get() = getIconResId()
    override val logoResource: Int get() = getIdIconResId()
    override val backgroundColor: Int get() = getBackgroundColorResId()
    override val borderColor: Int get() = getPrimaryColorResId()
    override val textColor: Int get() = getOnPrimaryColorResId()
    override val brandColor: Int get() = getAccentColorResId()

    override fun getContentDescription(context: Context): String = getLabel(context)

    // Sign-in always links to the current account, uses the sharing flow and sends no command.
    override fun signIn(
        activity: Activity,
        service: Service,
        callback: AuthCallbackTarget,
    ): Disposable {
        return authenticateAndSubscribe(
            activity,
            service,
            true,
            AuthProvidersManager.ProviderFlow.sharing,
            null,
            callback
        )
    }

    // Unlike signIn, the caller chooses linkToCurrentAccount and may pass a command.
    override fun signUp(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        command: String?,
        callback: AuthDialogContract.ResultCallback
    ): Disposable {
        return authenticateAndSubscribe(
            activity,
            service,
            linkToCurrentAccount,
            AuthProvidersManager.ProviderFlow.signup,
            command,
            callback
        )
    }

    // Does nothing here; a subclass can override it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** The provider's icons, colours and label, as each provider styles its sign-in button. */
    abstract fun getIconResId(): Int

    abstract fun getIdIconResId(): Int

    abstract fun getBackgroundColorResId(): Int

    abstract fun getPrimaryColorResId(): Int

    abstract fun getOnPrimaryColorResId(): Int

    abstract fun getAccentColorResId(): Int

    abstract fun getLabel(context: Context): String

    override fun onReset() {
    }

    // Builds the URL synchronously and wraps it in Single.just. For example, id "x", key "k",
    // linkToCurrentAccount false and no command give
    // ExternalAuth/RequestAuthorization?provider=x&key=k&authtype=…&linkToCurrentAccount=false,
    // where authtype holds authType.toString().
    open fun requestAuthorization(
        context: Context,
        service: Service,
        serviceKey: String?,
        requestKey: String,
        authType: AuthProvidersManager.ProviderFlow,
        linkToCurrentAccount: Boolean,
        command: String?) : Single<Pair<Uri, String>> {

        val oauthUrl = Uri.parse(ResourceDownloader.ONLINE_VIEW.buildViewUrl(service, serviceKey, "ExternalAuth/RequestAuthorization"))
        val builder = oauthUrl.buildUpon()
        builder.appendQueryParameter("provider", id)
        builder.appendQueryParameter("key", requestKey)
        builder.appendQueryParameter("authtype", authType.toString())
        builder.appendQueryParameter("linkToCurrentAccount", linkToCurrentAccount.toString())
        // TextUtils.isEmpty is true for both null and "", so the command parameter is added only
        // when it has text.
        if (!TextUtils.isEmpty(command)) {
            builder.appendQueryParameter("command", command)
        }

        // The request key travels with the URL because openAuthPage reports it as the auth key on
        // success.
        return Single.just(Pair(builder.build(), requestKey))
    }

    open fun openAuthPage(activity: Activity, url: String, authKey: String, callback: AuthDialogContract.ResultCallback) {
        // Reset so a complete-profile visit from an earlier dialog cannot turn this dialog's
        // finish or cancel into a dismiss.
        dismissed = false
        val dialog = OAuthDialog(activity, url, object : OAuthDialog.Callback2 {
            override fun onSuccess(parsedValues: Bundle?) {
                // Only the exact value "1" turns the complete-profile prompt on; a missing bundle
                // or any other value leaves the setting unchanged.
                val responseDirective = parsedValues?.getString("directive", "")
                val isDirective = "1" == responseDirective
                if (isDirective) {
                    AppRoot.instance.userSettings.setShowCompleteProfile(true)
                }
                // Both key spellings are checked case-insensitively; either one equal to "True"
                // marks the user as new. A null bundle gives null here, which compares as false.
                val isUserNewStringValue = parsedValues?.getString("isUserNew", "False")
                var isUserNew = false
                if (isUserNewStringValue.equals("True", ignoreCase = true)) {
                    isUserNew = true
                }

                val isUserNewStringValue2 = parsedValues?.getString("IsUserNew", "False")
                if (isUserNewStringValue2.equals("True", ignoreCase = true)) {
                    isUserNew = true
                }

                // The key reported is the request key, not a value parsed from the dialog.
                callback.onSuccess(authKey, isUserNew)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }

            override fun onFinish() {
                // A dismiss needs both a DismissCallback and a visit to the complete-profile page,
                // and clears the prompt setting; otherwise a ConfirmCallback is confirmed, and any
                // other callback hears nothing.
                if ((callback is AuthDialogContract.DismissCallback) && dismissed) {
                    AppRoot.instance.userSettings.setShowCompleteProfile(false)
                    callback.onDismiss()
                } else if (callback is AuthDialogContract.ConfirmCallback) {
                    callback.onConfirm()
                }
            }

            override fun onCancel() {
                // Only the "library" provider can turn a cancel into a dismiss; every other cancel
                // reports an error with an empty message.
                if (id == "library" && (callback is AuthDialogContract.DismissCallback) && dismissed) {
                    AppRoot.instance.userSettings.setShowCompleteProfile(false)
                    callback.onDismiss()
                } else {
                    callback.onError("")
                }
            }
        })
        if (callback is AuthDialogContract.DismissCallback) {
            dialog.setOnCancelListener(AuthCancelListener(this, callback))
        }
        // Both checks run, so a callback implementing both interfaces gets CallbackCancelListener
        // set last.
        if (callback is AuthDialogContract.ConfirmCallback) {
            dialog.setOnCancelListener(CallbackCancelListener(callback))
        }
        // Remember that the complete-profile page was reached
        dialog.matchUrl = "CompleteProfile"
        // The flag stays true until the next openAuthPage call, so onFinish and onCancel of this
        // dialog see it.
        dialog.onMatch = Runnable {
            dismissed = true
        }
        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // The returned Disposable lets the caller stop the chain before the dialog opens; once the
    // dialog is shown, results arrive only through the dialog callbacks.
    fun authenticateAndSubscribe(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        authType: AuthProvidersManager.ProviderFlow,
        command: String?,
        callback: AuthDialogContract.ResultCallback) : Disposable {

        // fromCallable runs the callable only when subscribed, so with subscribeOn below it runs
        // on the io scheduler.
        val authServiceSub = Single.fromCallable(AuthServiceCallable(service))
        val requestSub = ExternalAuthRequests.getRequestKey(service) as Single<String>

        // zip waits for both values; pair.first becomes serviceKey and pair.second the request
        // key. A failure in either source, or in requestAuthorization, goes to the error consumer.
        return Single
            .zip(authServiceSub, requestSub, BiFunction(PAIR_CREATOR))
            .flatMap { pair ->
                requestAuthorization(activity, service, pair.first, pair.second, authType, linkToCurrentAccount, command)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pair ->
                    if (!activity.isFinishing) {
                        // If the activity is finishing, no dialog opens and the callback receives
                        // nothing.
                        openAuthPage(activity, pair.first.toString(), pair.second, callback)
                    }
                },
                Consumer { throwable ->
                    ERROR_LOGGER(throwable)
                    // Errors are passed to ERROR_LOGGER first; a throwable without a message is
                    // reported as "Error is null".
                    callback.onError(throwable.message ?: "Error is null")
                })
    }

    companion object {
        /**
         * Token route with no dialog: the reply is observed on the main thread and the
         * subscription is not returned.
         */
        @JvmStatic
        fun authenticate(
            service: Service?,
            domain: String?,
            token: String?,
            authType: AuthProvidersManager.ProviderFlow,
            linkToCurrentAccount: Boolean,
            callback: AuthDialogContract.ResultCallback) {

            (ExternalAuthRequests.authorizeToken(service, domain, token, authType.name, linkToCurrentAccount) as Single<com.google.gson.JsonElement>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response!=null) {
                            val responseObject = response.asJsonObject
                            val authKeyElem = responseObject.get("authKey")
                            // Either key spelling being true marks a new user; for example
                            // {"authKey":"a","IsUserNew":true} gives onSuccess("a", true).
                            var isUserNew =
                                responseObject.has("isUserNew") && responseObject["isUserNew"].asBoolean

                            if (isUserNew.not()) {
                                isUserNew = responseObject.has("IsUserNew") && responseObject["IsUserNew"].asBoolean
                            }
                            // A missing or null authKey is an error.
                            if (authKeyElem != null && !authKeyElem.isJsonNull) {
                                callback.onSuccess(authKeyElem.asString, isUserNew)
                            }
                            else {
                                callback.onError("Error is null")
                            }
                        }
                        else {
                            // A null response is reported with the same message as a missing key.
                            callback.onError("Error is null")
                        }
                    },
                    { throwable ->
                        Logger2.instance.d(throwable)
                        callback.onError(throwable.message ?: "Error is null")
                    })
        }
    }
}
