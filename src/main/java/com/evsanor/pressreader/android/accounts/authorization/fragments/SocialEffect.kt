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
}
