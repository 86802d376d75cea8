package app.auth.providers

import android.Manifest
import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.theborneopost.android.R

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import app.auth2.AuthDialogContract
import app.auth2.AuthDialogContract.ResultCallback
import app.di5.AppRoot
import app.homefeed.AuthCallbackTarget
import app.account.AuthProvidersManager

class GoogleAuthProvider : AuthDialogContract {
    var signingIn: Boolean = false
    var awaitingResult: Boolean = false
    var apiClient: ta.l0_2? = null

    var activityRef: WeakReference<Activity?>? = null
    var service: Service? = null
    var callback: ResultCallback? = null
    var linkToCurrentAccount: Boolean = false
    var enabledState = false

    override val id: String
        get() = "google"

    override val title: String
        get() = AppRoot.getInstance().appContext.getString(R.string.auth_google)

    override fun getContentDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_google_content_description)
    }

    override val iconResource: Int
        get() = R.drawable.ic_google_icon

    override val logoResource: Int
        get() = R.drawable.ic_logo_googleg_48_dp

    override val borderColor: Int
        get() = R.color.google_plus_signin_border

    override val backgroundColor: Int
        get() = R.color.google_plus_signin_bg

    override val onboardingText: String?
        get() = AppRoot.getInstance().appContext.getString(R.string.onboarding_authorization_google)

    override val textColor: Int
        get() = R.color.google_plus_signin_text

    override val brandColor: Int
        get() = R.color.google_color


    override val isEnabled: Boolean
        get() = this.enabledState

    override fun setEnabled(value: Boolean) {
        this.enabledState = value
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN && apiClient != null) {
            awaitingResult = false
            val signInResult: na.b_2
            if (data == null) {
                signInResult = na.b_2(null, Status.h)
            } else {
                val status = data.getParcelableExtra<Status>("googleSignInStatus")
                val account = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                signInResult = if (account == null) na.b_2(null, status ?: Status.h) else na.b_2(account, Status.f)
            }
            handleSignInResult(signInResult)
        }
    }

    override fun resumeSignIn() {
        val activity = getActivity()
        if (activity != null && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            startSignIn(activity, service!!, linkToCurrentAccount, null, callback!!)
        }
    }

    override fun signIn(
        activity: Activity,
        service: Service,
        resultCallback: AuthCallbackTarget
    ): io.reactivex.disposables.Disposable? {
        startSignIn(activity, service, true, null, resultCallback)
        return null
    }

    override fun startSignIn(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        email: String?,
        resultCallback: ResultCallback
    ): io.reactivex.disposables.Disposable? {
        activityRef = WeakReference(activity)
        this.service = service
        callback = resultCallback
        this.linkToCurrentAccount = linkToCurrentAccount

        if (signingIn) {
            return null
        }

        try {
            apiClient?.h()
        } catch (ignored: Throwable) {
            timber.log.Timber.e(ignored)
        }

        signingIn = true

        // Sign-in options derived from the default sign-in configuration
        val defaults: GoogleSignInOptions = GoogleSignInOptions.m
        HashSet<Scope>()
        HashMap<Int, Any>()
        ua.g_2.h(defaults)

        val scopes: MutableSet<Scope> = HashSet<Scope>(defaults.c)
        val serverAuthCodeRequested: Boolean = defaults.f
        val forceCodeForRefreshToken: Boolean = defaults.g
        val idTokenRequested: Boolean = defaults.e
        val serverClientId: String? = defaults.h
        val account: Account? = defaults.d
        val hostedDomain: String? = defaults.i
        val extensions = GoogleSignInOptions.B(defaults.j)
        val logSessionId: String? = defaults.k
        scopes.add(GoogleSignInOptions.n)

        if (scopes.contains(GoogleSignInOptions.q)) {
            val scope: Scope = GoogleSignInOptions.p
            if (scopes.contains(scope)) {
                scopes.remove(scope)
            }
        }
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.o)
        }

        val signInOptions: GoogleSignInOptions = GoogleSignInOptions(
            3, ArrayList<Scope>(scopes), account, idTokenRequested, serverAuthCodeRequested,
            forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId
        )

        // Assemble an API client for the sign-in API
        val requiredScopes: MutableSet<Scope> = HashSet<Scope>()
        val impliedScopes: MutableSet<Scope> = HashSet<Scope>()
        val optionalApiSettings = w.a_2<com.google.android.gms.common.api.a_2<*>, Any?>()
        val apiOptions = w.a_2<com.google.android.gms.common.api.a_2<*>, Any?>()
        val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.e
        val signInClientBuilder = yb.e_2.a
        val connectionCallbacks = ArrayList<Any>()
        val connectionFailedListeners = ArrayList<Any>()
        val mainLooper: Looper = activity.mainLooper
        val packageName: String = activity.packageName
        val name: String = activity.javaClass.name

        val signInApi = ma.a_2.a
        ua.g_2.i(signInApi, "Api must not be null")
        apiOptions[signInApi] = signInOptions
        val baseClientBuilder = signInApi.a
        ua.g_2.i(baseClientBuilder, "Base client builder must not be null")
        val impliedScopeList = baseClientBuilder.a(signInOptions)
        impliedScopes.addAll(impliedScopeList)
        requiredScopes.addAll(impliedScopeList)
        connectionFailedListeners.add(ClientCallbacks(this, activity))
        ua.g_2.a("must call addApi() to add at least one API", !apiOptions.isEmpty())

        val defaultClientSignInOptions = yb.a_2.b
        val signInApiKey = yb.e_2.b
        val clientSignInOptions: yb.a_2 =
            if (apiOptions.containsKey(signInApiKey)) apiOptions[signInApiKey] as yb.a_2 else defaultClientSignInOptions

        val clientSettings = ua.b_2(
            null,  // account
            requiredScopes,
            optionalApiSettings,
            packageName,
            name,
            clientSignInOptions
        )

        val settingsMap = clientSettings.d
        val apiSignInRequirements = w.a_2<com.google.android.gms.common.api.a_2<*>, Boolean>()
        val clients = w.a_2<Any?, com.google.android.gms.common.api.a_2.f_2>()
        val apiCallbacks = ArrayList<ta.b2_2>()

        var signInProvidingApi: com.google.android.gms.common.api.a_2<*>? = null
        for (api in apiOptions.keys) {
            val options = apiOptions[api]
            val hasSettings: Boolean = settingsMap[api] != null
            apiSignInRequirements[api] = hasSettings
            val apiCallback = ta.b2_2(api, hasSettings)
            apiCallbacks.add(apiCallback)

            val clientBuilder = api.a
            ua.g_2.h(clientBuilder)

            val builtClient = clientBuilder.b(
                activity /* context */, mainLooper, clientSettings,
                options /* apiOptions */, apiCallback /* connectionCallbacks */,
                apiCallback /* onConnectionFailedListener */
            )
            clients[api.b] = builtClient
            if (builtClient.d()) {
                if (signInProvidingApi != null) {
                    throw IllegalStateException(api.c + " cannot be used with " + signInProvidingApi.c)
                }
                signInProvidingApi = api
            }
        }

        if (signInProvidingApi != null) {
            val equals: Boolean = requiredScopes == impliedScopes
            val apiName: String = signInProvidingApi.c

            if (!equals) {
                throw IllegalStateException(
                    "Must not set scopes in GoogleApiClient.Builder when using " + apiName + ". Set account in GoogleSignInOptions.Builder instead."
                )
            }
        }

        val signInMode = ta.l0_2.m(clients.values, true)
        val googleApiClient = ta.l0_2(
            activity /* context */,
            ReentrantLock(),
            mainLooper,
            clientSettings,
            apiAvailability,
            signInClientBuilder,
            apiSignInRequirements,
            connectionCallbacks,
            connectionFailedListeners,
            clients,
            -1,
            signInMode,
            apiCallbacks
        )

        val allClients = com.google.android.gms.common.api.c_2.a
        synchronized(allClients) { allClients.add(googleApiClient) }
        apiClient = googleApiClient

        val context: Context = googleApiClient.f
        val signInClientKey = ma.a_2.c
        val requestedOptions: GoogleSignInOptions = (googleApiClient.l(signInClientKey) as oa.g_2).G

        val logger = oa.o_2.a
        logger.a("silentSignIn()")
        logger.a("getEligibleSavedSignInResult()")

        ua.g_2.h(requestedOptions)

        // A saved sign-in is reused only if it still covers the requested options
        val optionsStorage = oa.p_2.a(context)
        val savedOptions: GoogleSignInOptions? = synchronized(optionsStorage) { optionsStorage.c }

        var savedResult: na.b_2? = null
        if ((savedOptions != null) && ((savedOptions.d == requestedOptions.d) && (!requestedOptions.f) && (((!requestedOptions.e) || (savedOptions.e && ua.f_2.a(
                requestedOptions.h,
                savedOptions.h
            )))) && HashSet<Scope?>(savedOptions.c()).containsAll(
                HashSet<Scope?>(
                    requestedOptions.c()
                )
            ))
        ) {
            val accountStorage = oa.p_2.a(context)
            val savedAccount: GoogleSignInAccount? = synchronized(accountStorage) { accountStorage.b }
            if (savedAccount != null && System.currentTimeMillis() / 1000L < savedAccount.i - 300L) {
                savedResult = na.b_2(savedAccount, Status.f)
            }
        }

        val pendingResult: ta.k_2<na.b_2>
        if (savedResult != null) {
            logger.a("Eligible saved sign in result found")
            val savedPendingResult: BasePendingResult<na.b_2> = sa.i_2(googleApiClient)
            savedPendingResult.setResult(savedResult)
            pendingResult = ta.k_2(savedPendingResult)
        } else {
            // Everywhere else, we do a silent sign in
            logger.a("trySilentSignIn()")
            val silentSignIn = googleApiClient.j(oa.i_2(googleApiClient, context, requestedOptions))
            pendingResult = ta.k_2(silentSignIn)
        }

        if (pendingResult.a.isReady) {
            val readyResult: BasePendingResult<*> = pendingResult.a
            if (!readyResult.isReady) {
                throw IllegalStateException("Result is not available. Check that isDone() returns true before calling get().")
            }
            handleSignInResult(readyResult.await(0L, TimeUnit.MILLISECONDS) as na.b_2)
        } else {
            pendingResult.setResultCallback(
                sa.g_2<na.b_2> { signInResult ->
                    handleSignInResult(signInResult)
                })
            val currentClient = apiClient!!
            activity.startActivityForResult(
                oa.o_2.a(currentClient.f, (currentClient.l(signInClientKey) as oa.g_2).G),
                RC_SIGN_IN
            )
        }

        return null
    }

    fun getActivity(): Activity? {
        var activity: Activity? = null
        if (activityRef != null) {
            activity = activityRef!!.get()
            if (activity != null && activity.isFinishing) {
                activityRef = null
                activity = null
            }
        }
        return activity
    }

    fun handleSignInResult(result: na.b_2) {
        val currentActivity = getActivity()
        if (currentActivity == null) {
            activityRef = null
            try {
                apiClient?.h()
            } catch (ignored: Throwable) {
                timber.log.Timber.e(ignored)
            }
            signingIn = false
            awaitingResult = false
            return
        }
        signingIn = false

        val status: Status = result.b
        val statusCode = status.b
        if (statusCode > 0) {
            if (statusCode != SIGN_IN_CANCELLED) {
                showError(status.c ?: status.toString())
            }
        } else {
            val obj = JsonObject()
            obj.addProperty("Provider", "google")
            obj.addProperty("AuthType", AuthProvidersManager.ProviderFlow.signup.name)
            val acct: GoogleSignInAccount = result.c!!
            obj.addProperty("Id", acct.c)
            obj.addProperty("Email", acct.e)
            obj.addProperty("FirstName", acct.l)
            obj.addProperty("LastName", acct.m)
            obj.addProperty("DisplayName", acct.f)
            val photoUrl: Uri? = acct.g
            if (photoUrl != null) {
                obj.addProperty("ProfileImageUrl", photoUrl.toString())
            }

            if (linkToCurrentAccount) {
                obj.addProperty("linkToCurrentAccount", true)
            }

            apiClient = null

            val currentService = service
            val currentCallback = callback
            val r = RestRequest(
                currentService,
                "ExternalAuth/AuthPerson"
            )
            r.body = obj.toString()

            val observeOn = r.get().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

            val onNext = CommentsSource(currentCallback)
            val onError = CommentsConsumer(0, currentCallback)

            observeOn.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(onNext, onError))
        }
    }

    fun showError(errorMessage: String?) {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing && !TextUtils.isEmpty(errorMessage)) {
            val simpleName = GoogleAuthProvider::class.java.simpleName
            val logger = timber.log.Timber.Forest
            logger.n(simpleName)
            logger.c(errorMessage)
            Toast.makeText(
                activity, activity.getString(R.string.error_unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        private const val SIGN_IN_CANCELLED = 12501
        private const val RC_SIGN_IN = 3215
    }
}
