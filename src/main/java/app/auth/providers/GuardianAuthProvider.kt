/*
 * Custom-tab sign-in provider for "theguardian". requestAuthorization sets up per-request state, a
 * new AuthRepository and a redirect URI, then builds the request. onActivityResult turns the
 * returned intent into a code on an IO thread, sends that code to the server's signup
 * authorization, reads authKey from the JSON reply and delivers it to callback on the main thread.
 * TokenExchangeTask receives this provider, so the state set in requestAuthorization is reachable
 * from it.
 */
package app.auth.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.account.AuthProvidersManager
import app.auth.AuthRepository
import app.catalog2.ExternalAuthRequests
import app.di5.AppRoot
import okhttp3.OkHttpClient as HttpClient
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.logging.Logger2
import java.net.URI

class GuardianAuthProvider : CustomTabsLauncher("theguardian", "Guardian", "Guardian") {
    
    val sessionStore = AppRoot.getInstance().appConfiguration
    var httpClient: HttpClient? = null
    var redirectUri: URI? = null
    /**
     * Replaced by a fresh AuthRepository on every requestAuthorization, so a new sign-in drops the
     * previous verifier and metadata.
     */
    var authRepository: AuthRepository? = null
    /** The PKCE verifier and provider metadata of the sign-in in progress, for the token exchange. */
    val codeVerifier get() = authRepository?.codeVerifier
    val providerMetadata get() = authRepository?.providerMetadata

    override fun getIconResId(): Int {
        return R.drawable.ic_library
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The exchange task runs on an IO thread, its String code feeds the signup authorization,
        // authKey is pulled from the JSON, and the result moves to the main thread before the
        // observers below see it.
        val tokenSingle = 
            io.reactivex.Single.fromCallable(TokenExchangeTask(data, this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(GuardianSignupUrlFunction)
                .map(AuthKeyExtractor)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        tokenSingle.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(
            io.reactivex.functions.Consumer<String?> { accessToken ->
                if (accessToken != null) {
                    if (data != null && data.data?.queryParameterNames?.contains("error_code") == true) {
                        callback?.onError("An unexpected error occurred")
                    } else {
                        // This flow always passes false for isUserNew, unlike LibraryAuthProvider,
                        // which reads it from the intent extras.
                        callback?.onSuccess(accessToken, false)
                    }
                }
                // Logs only whether a token came, on every result.
                Logger2.log.debug("accessToken present: " + (accessToken != null))
            },
            io.reactivex.functions.Consumer<Throwable> { throwable ->
                ErrorLogger(throwable)
                // Every failure in the chain ends here with the same generic message, whether it
                // comes from the exchange, the request or a missing authKey.
                callback?.onError("An unexpected error occurred")
            }
        ))
    }

    override fun getBackgroundColorResId(): Int {
        return R.color.library_login_bg
    }

    override fun getPrimaryColorResId(): Int {
        return R.color.library_login_bg
    }

    override fun getLabel(context: Context): String {
        return "Guardian"
    }

    override fun getIdIconResId(): Int {
        return R.drawable.ic_library_id_icon
    }

    override fun getOnPrimaryColorResId(): Int {
        return R.color.colorOnPrimary
    }

    override fun getAccentColorResId(): Int {
        return R.color.library_color
    }

    override fun requestAuthorization(
        context: Context,
        service: Service,
        userName: String?,
        key: String,
        authType: AuthProvidersManager.ProviderFlow,
        override: Boolean,
        deviceId: String?
    ): io.reactivex.Single<Pair<Uri, String>> {
        // Set before the request is built, because AuthRequestOnSubscribe also receives this
        // provider.
        authRepository = AuthRepository(0)
        redirectUri = URI(context.getString(R.string.scheme) + "://" + context.getString(R.string.deeplink_host))
        // Single.create defers the work until a subscriber attaches; key goes with the
        // subscription's setup.
        return io.reactivex.Single.create(AuthRequestOnSubscribe(this, key))
    }

    /**
     * Sends the exchanged code to this provider's token authorization in signup mode; the cast
     * assumes authorizeToken returns a Single of JSON.
     */
    private object GuardianSignupUrlFunction : (String) -> io.reactivex.SingleSource<JsonElement> {
        override fun invoke(code: String): io.reactivex.SingleSource<JsonElement> {
            return (ExternalAuthRequests.authorizeToken(
                AppRoot.getInstance().serviceManager.service,
                "theguardian",
                code,
                "signup",
                false
            ) as io.reactivex.Single<JsonElement>)
        }
    }

    private object AuthKeyExtractor : (JsonElement) -> String {
        override fun invoke(json: JsonElement): String {
            // A reply that is not an object, or that lacks authKey, throws here, and the error
            // consumer in onActivityResult then reports it.
            return json.asJsonObject["authKey"].asString
        }
    }

    /**
     * Logs failures; the caller reports them to the callback.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Logger2.log.error(throwable)
        }
    }
}
