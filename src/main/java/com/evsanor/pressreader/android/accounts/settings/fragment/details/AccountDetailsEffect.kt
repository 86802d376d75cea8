/*
 * Defines the closed set of one-off effects the account details screen can emit, each either a
 * plain object signal or a data class carrying its payload. The handlers in this package build
 * them and post them through the view model's postEffect. Because the interface is sealed, a when
 * over an effect can cover every case without an else branch.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract
import app.catalog2.SubscriptionApi
import com.evsanor.pressreader.android.core.Service

sealed interface AccountDetailsEffect : ViewAction {
    object Dismiss : AccountDetailsEffect
    object Refresh : AccountDetailsEffect
    data class ErrorEffect(val error: String?) : AccountDetailsEffect
    data class LoadingEffect(val isLoading: Boolean) : AccountDetailsEffect
    data class OnSocialSignIn(val provider: AuthDialogContract, val service: Service) : AccountDetailsEffect
    data class OpenAuthEffect(val uri: String) : AccountDetailsEffect
    data class OpenIxnoTorEffect(val serviceId: Long) : AccountDetailsEffect
    object Reload : AccountDetailsEffect
    object Done : AccountDetailsEffect
    object Close: AccountDetailsEffect

    data class ShowErrorMessage(val message: String) : AccountDetailsEffect
    /**
     * Carries the provider, the library profile read from the view model's UI state at posting
     * time, an optional title and the URL from a link response.
     */
    data class ShowLinkSocialPopUp(
        val provider: AuthDialogContract,
        val libraryProfile: SubscriptionApi.ExternalAccount?,
        val title: String?,
        val url: String,
    ) : AccountDetailsEffect

    data class ShowUnlinkSocialPopUp(
        val provider: AuthDialogContract,
        val hotSpotExpired: Boolean,
    ) : AccountDetailsEffect
    object Back : AccountDetailsEffect
}
