/*
 * Lists the closed set of events the account details screen can emit as ViewEvents. Because the
 * interface is sealed, a `when` over it can be exhaustive. Events without data are singleton
 * objects; events with a payload are data classes, so equal payloads compare equal.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import androidx.fragment.app.FragmentActivity
import app.auth2.AuthDialogContract
import app.auth2.ProviderInfo
import app.catalog2.SubscriptionApi
import ni.ViewEvent

sealed interface DetailsAction : ViewEvent {
    object CloseAction : DetailsAction
    object ReloadAction : DetailsAction
    object ShareAction : DetailsAction
    object SyncAction : DetailsAction
    object RefreshAction : DetailsAction
    object LogoutAction : DetailsAction
    object SignOutAction : DetailsAction
    object DeleteAccountAction : DetailsAction
    object OpenSettingsAction : DetailsAction
    object ViewProfileAction : DetailsAction
    object OpenHelpAction : DetailsAction
    object AvatarAction : DetailsAction
    /**
     * This is a plain class, not an object or data class, so each instance is distinct and
     * compares by identity.
     */
    class IxnotorEvent : DetailsAction
    object DeviceManagementAction : DetailsAction
    object OfflineAction : DetailsAction
    data class CancelUserBundleAction(val bundleId: Int) : DetailsAction
    data class TogglePromotionAction(val isEnabled: Boolean) : DetailsAction
    data class ToggleNewsDigestAction(val isEnabled: Boolean) : DetailsAction
    data class ManageSubscriptionAction(val profileId: String) : DetailsAction
    data class UnlinkAccountAction(val profileId: String) : DetailsAction
    data class SocialProfileClickedAction(val provider: AuthDialogContract, val linkedSocialProfile: ProviderInfo?) : DetailsAction
    /**
     * Carries a FragmentActivity reference along with the optional external library account.
     */
    data class LibraryReconnectAction(val activity: FragmentActivity, val libraryProfile: SubscriptionApi.ExternalAccount?) : DetailsAction
}
