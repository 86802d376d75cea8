/*
 * Runs a Google sign-in for the auth dialog and forwards the signed-in account to the backend.
 * signUp stores the activity, service, callback and link flag, then builds a GoogleApiClient and
 * tries a silent sign-in. If that result is not ready yet, it also launches the sign-in intent, so
 * both the pending callback and onActivityResult can reach handleSignInResult. A success becomes a
 * JSON body sent through RestRequest, and its response goes to the stored callback on the main
 * thread; a failure shows a toast. The signingIn flag blocks overlapping attempts, and the
 * activity is held weakly and dropped once it is finishing.
 */
package app.auth.providers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.theborneopost.android.R

import java.lang.ref.WeakReference

import app.auth2.AuthDialogContract
import app.auth2.AuthDialogContract.ResultCallback
import app.di5.AppRoot
import app.homefeed.AuthCallbackTarget
import app.account.AuthProvidersManager

class GoogleAuthProvider : AuthDialogContract {
    /**
     * Set at the start of a sign-up attempt and cleared by handleSignInResult. While it is true,
     * further signUp calls only update the stored fields and return.
     */
    @JvmField var signingIn: Boolean = false
    /**
     * Cleared whenever a sign-in result arrives or the activity turns out to be gone.
     */
    @JvmField var awaitingResult: Boolean = false
    /**
     * Each new attempt disconnects the old client before replacing it, and a success sets this to
     * null. onActivityResult ignores results while it is null.
     */
    @JvmField var apiClient: GoogleApiClient? = null

    /**
     * Held weakly so the provider does not keep the activity alive. getActivity clears it once the
     * activity is finishing.
     */
    @JvmField var activityRef: WeakReference<Activity?>? = null
    /**
     * Stored by signUp so that onReset and handleSignInResult can reuse the last arguments.
     */
    var service: Service? = null
    var callback: ResultCallback? = null
    var linkToCurrentAccount: Boolean = false
    /**
     * Backing value for isEnabled.
     */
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


    override var isEnabled: Boolean
        get() = this.enabledState
        set(value) {
            this.enabledState = value
        }

    override var isPrimary = false

    /**
     * Only results for RC_SIGN_IN are handled, and only while a client exists. With no intent the
     * result is an internal error. With no account it is the extra status, or an internal error if
     * that is absent. With an account it is always a success, whatever status extra came with it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN && apiClient != null) {
            awaitingResult = false
            val signInResult: GoogleSignInResult
            if (data == null) {
                signInResult = GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR)
            } else {
                val status = data.getParcelableExtra<Status>("googleSignInStatus")
                val account = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                signInResult = if (account == null) GoogleSignInResult(null, status ?: Status.RESULT_INTERNAL_ERROR) else GoogleSignInResult(account, Status.RESULT_SUCCESS)
            }
            handleSignInResult(signInResult)
        }
    }

    /**
     * Repeats the last sign-up with no email, but only if the activity is alive and GET_ACCOUNTS
     * is granted. It relies on service and callback having been set by an earlier signUp.
     */
    override fun onReset() {
        val activity = getActivity()
        if (activity != null && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            signUp(activity, service!!, linkToCurrentAccount, null, callback!!)
        }
    }

    /**
     * Delegates with linkToCurrentAccount set to true and no email. The AuthCallbackTarget is
     * passed on as the ResultCallback, and there is nothing to dispose.
     */
    override fun signIn(
        activity: Activity,
        service: Service,
        resultCallback: AuthCallbackTarget
    ): io.reactivex.disposables.Disposable? {
        signUp(activity, service, true, null, resultCallback)
        return null
    }

    override fun signUp(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        email: String?,
        resultCallback: ResultCallback
    ): io.reactivex.disposables.Disposable? {
        // These fields are written before the signingIn check. A call made during an active
        // attempt therefore still changes the activity, service, callback and link flag that the
        // pending result will use.
        activityRef = WeakReference(activity)
        this.service = service
        callback = resultCallback
        this.linkToCurrentAccount = linkToCurrentAccount

        if (signingIn) {
            return null
        }

        try {
            // A failure to disconnect the previous client is only logged and does not stop the new
            // attempt.
            apiClient?.disconnect()
        } catch (ignored: Throwable) {
            timber.log.Timber.e(ignored)
        }

        // Set before the client is built, so re-entrant calls return early.
        signingIn = true

        // Sign-in options: the default sign-in configuration plus the email scope
        val signInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // Assemble an API client for the sign-in API
        val googleApiClient = GoogleApiClient.Builder(activity)
            .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
            .addOnConnectionFailedListener(GoogleConnectionFailedListener(this, activity))
            .build()
        apiClient = googleApiClient

        // A saved sign-in that still covers the requested options is reused; everywhere else a
        // silent sign in is tried
        val pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient)

        // A result that is already available is handled synchronously, and no sign-in intent is
        // launched.
        if (pendingResult.isDone) {
            handleSignInResult(pendingResult.get())
        } else {
            pendingResult.setResultCallback { signInResult ->
                handleSignInResult(signInResult)
            }
            val currentClient = apiClient!!
            activity.startActivityForResult(
                Auth.GoogleSignInApi.getSignInIntent(currentClient),
                RC_SIGN_IN
            )
        }

        return null
    }

    /**
     * Returns null when there is no reference, when the activity was collected, or when it is
     * finishing. A finishing activity also clears the reference, so later calls return null at
     * once.
     */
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

    /**
     * If the activity is gone, the result is discarded: the client is disconnected, both flags are
     * reset and the callback is never invoked.
     */
    fun handleSignInResult(result: GoogleSignInResult) {
        val currentActivity = getActivity()
        if (currentActivity == null) {
            activityRef = null
            try {
                apiClient?.disconnect()
            } catch (ignored: Throwable) {
                timber.log.Timber.e(ignored)
            }
            signingIn = false
            awaitingResult = false
            return
        }
        signingIn = false

        val status: Status = result.status
        val statusCode = status.statusCode
        // Any positive status code counts as a failure, and zero or below takes the success path.
        // A cancellation produces no message.
        if (statusCode > 0) {
            if (statusCode != SIGN_IN_CANCELLED) {
                // Falls back to the status text when there is no status message.
                showError(status.statusMessage ?: status.toString())
            }
        } else {
            val body = JsonObject()
            body.addProperty("Provider", "google")
            // AuthType is always the signup flow name, even when the call came through signIn.
            body.addProperty("AuthType", AuthProvidersManager.ProviderFlow.signup.name)
            // The success path expects an account. onActivityResult only builds a success status
            // when an account is present.
            val acct: GoogleSignInAccount = result.signInAccount!!
            // Gson records null strings here as JSON null, so missing names or email still appear
            // as keys.
            body.addProperty("Id", acct.id)
            body.addProperty("Email", acct.email)
            body.addProperty("FirstName", acct.givenName)
            body.addProperty("LastName", acct.familyName)
            body.addProperty("DisplayName", acct.displayName)
            val photoUrl: Uri? = acct.photoUrl
            // ProfileImageUrl is left out when there is no photo.
            if (photoUrl != null) {
                body.addProperty("ProfileImageUrl", photoUrl.toString())
            }

            // The key is present only when it is true.
            if (linkToCurrentAccount) {
                body.addProperty("linkToCurrentAccount", true)
            }

            // With no client left, any later RC_SIGN_IN result for this attempt is ignored by
            // onActivityResult. This covers the case where the silent sign-in has already
            // succeeded.
            apiClient = null

            // Captured now so that a later signUp cannot change where this response is delivered.
            val currentService = service
            val currentCallback = callback
            val request = RestRequest(
                currentService,
                "ExternalAuth/AuthPerson"
            )
            request.body = body.toString()

            // Observed on the main thread so the callbacks can touch the UI.
            val response = request.get().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

            // Both handlers receive the captured callback, and the 0 is passed through as is.
            val onNext = CommentsSource(currentCallback)
            val onError = CommentsConsumer(0, currentCallback)

            // The Disposable from this subscription is not kept, so the request cannot be
            // cancelled from here.
            response.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(onNext, onError))
        }
    }

    /**
     * The raw message is logged under the class tag, while the user sees only a generic
     * unexpected-error toast. Nothing happens if the message is empty or the activity is
     * unavailable.
     */
    fun showError(errorMessage: String?) {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing && !TextUtils.isEmpty(errorMessage)) {
            val simpleName = GoogleAuthProvider::class.java.simpleName
            val logger = timber.log.Timber.Forest
            logger.tag(simpleName)
            logger.e(errorMessage)
            Toast.makeText(
                activity, activity.getString(R.string.error_unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        /**
         * Status code for which handleSignInResult shows no error.
         */
        private const val SIGN_IN_CANCELLED = 12501
        /**
         * Request code used both to launch the sign-in intent and to filter onActivityResult.
         */
        private const val RC_SIGN_IN = 3215
    }
}
