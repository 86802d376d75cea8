package com.evsanor.pressreader.android.accounts.authorization.fragments

import android.content.Intent

import ni.ViewEvent

import app.auth2.AuthDialogContract

/**
 * Events the view sends to AuthorizationViewModel; each case is handled in its handleEvent.
 */
sealed interface SocialEvent : ViewEvent {
    data object BindNewSocialOptions : SocialEvent
    data object OnGetOpenProvider : SocialEvent
    data class OnServiceChangeRequired(val provider: AuthDialogContract) : SocialEvent
    data object SendServiceEvent : SocialEvent
    /**
     * Passes the activity result unchanged to the providers manager; data may be null.
     */
    data class SocialNetworkActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : SocialEvent
    data object SocialNetworkPermissionResult : SocialEvent
    data class RecoveryAction(val userName: String): SocialEvent
    /** The dialog's close button: the dialog ends without a sign-in. */
    data object OnClose : SocialEvent
    /** The form's recovery link: the recovery page comes next. */
    data object ForgotPassword : SocialEvent
    /** Skip (or back) on the onboarding page when skipping is offered: onboarding counts as seen, the dialog ends. */
    data object RegistrationAfterAcceptance : SocialEvent
    /** Back on the onboarding page: onboarding counts as seen, the form stays. */
    data object SetOnboardingCompleted : SocialEvent
    /** Skip on the form page: the dialog ends without a sign-in. */
    data object FinishRegistration : SocialEvent
    /** The confirmed form: user name, password and client name to sign in with. */
    data class SetEmail(val credentials: Triple<String, String, String>) : SocialEvent
    /** The confirmation of the form was cancelled. */
    data object CancelPasswordDialog : SocialEvent
}
