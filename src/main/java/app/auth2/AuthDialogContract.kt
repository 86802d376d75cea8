/*
 * The display properties describe the provider's button; signIn and signUp start the flow and
 * return only a Disposable to cancel it, while the outcome reaches the callback.
 */
package app.auth2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * An external sign-in provider (social accounts, library card, OpenID Connect ...): how its button
 * looks and how it starts a sign-in or sign-up. Results go to a [ResultCallback].
 */
interface AuthDialogContract {
    val id: String

    val title: String

    /** Text shown under the provider during onboarding. */
    val onboardingText: String?

    val iconResource: Int

    val logoResource: Int

    val borderColor: Int

    val backgroundColor: Int

    val textColor: Int

    val brandColor: Int

    /**
     * Both flags are vars, so they can change after the provider is created.
     */
    var isEnabled: Boolean

    /** Set from the client config: whether the config lists this provider as primary. */
    var isPrimary: Boolean

    /**
     * Needs a Context, unlike title, which is a plain property.
     */
    fun getContentDescription(context: Context): String

    /** Signs in and links the result to the current account. A null result has nothing to dispose. */
    fun signIn(activity: Activity, service: Service, callback: ResultCallback): Disposable?

    fun signUp(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        command: String?,
        callback: ResultCallback
    ): Disposable?

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** Called after a permission result, so a sign-in that waited for it can go on. */
    fun onReset() {
    }

    /**
     * Implementers must supply onSuccess and onError; overriding onCancel is optional.
     */
    interface ResultCallback {
        /** The flag tells whether the signed-in user is new. */
        fun onSuccess(authKey: String, isUserNew: Boolean)

        fun onError(message: String)

        /**
         * Empty by default, so a cancelled sign-in does nothing unless the callback overrides
         * this.
         */
        fun onCancel() {
        }
    }

    /** Told when the provider's page finishes without a result. */
    interface ConfirmCallback : ResultCallback {
        /**
         * Extends ResultCallback, so a callback that handles the confirm still receives success,
         * error and cancel.
         */
        fun onConfirm()
    }

    /** Told when the user leaves after the complete-profile page. */
    interface DismissCallback : ResultCallback {
        /**
         * This is also a full ResultCallback, with the dismissal as one more event.
         */
        fun onDismiss()
    }
}
