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
}
