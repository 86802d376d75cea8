package com.evsanor.pressreader.android.accounts.authorization.fragments

import ni.ViewAction

import app.auth2.AuthDialogContract

/**
 * One-shot effects emitted by AuthorizationViewModel, as opposed to the persistent
 * AuthorizationState.
 */
sealed interface SocialEffect : ViewAction {
    data class SocialOptionProvided(val map: Map<String, AuthDialogContract>) : SocialEffect
    data object DisableAccountAdd : SocialEffect
    /**
     * A null provider is emitted when the service change failed.
     */
    data class OnServiceChanged(val provider: AuthDialogContract? = null) : SocialEffect
    /** Shows the password recovery page. */
    data object ShowRecovery : SocialEffect
    /** Signs in with the credentials the form confirmed. */
    data class SignInWithCredentials(val userName: String, val password: String, val clientName: String) : SocialEffect
}
