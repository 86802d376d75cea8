/*
 * Defines every screen state the authorization view model can publish, from the idle start through
 * the loading and finish states to the three password recovery states. isRecoveryLoading is worked
 * out from the state itself rather than stored.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import ni.ViewState

import app.auth2.AuthDialogContract

sealed interface AuthorizationState : ViewState {
    /** Whether a password recovery request is running. */
    val isRecoveryLoading: Boolean get() = this == RecoveryInProgressState
    /** The sign-in providers the onboarding page shows as buttons. */
    data class SocialOptions(val providers: List<AuthDialogContract>) : AuthorizationState
    /**
     * Holds whatever manageAccountProvider returned for the view model's providerId, which may be
     * null.
     */
    data class SocialProviderState(val provider: AuthDialogContract?) : AuthorizationState
    data object Idle : AuthorizationState
    data class HideLoadingAndFinish(val canceled: Boolean, val allowAskingEmailConsent: Boolean) : AuthorizationState
    data object ShowLoading : AuthorizationState
    data object HideLoading : AuthorizationState
    data class RecoveryStateSuccess(val userName: String) : AuthorizationState
    data class RecoveryStateError(val error: Throwable) : AuthorizationState
    /**
     * isRecoveryLoading is true only for this object, so replacing it with a success or error
     * state turns loading off.
     */
    data object RecoveryInProgressState: AuthorizationState
}
