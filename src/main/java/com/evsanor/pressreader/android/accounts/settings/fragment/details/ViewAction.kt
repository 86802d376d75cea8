/*
 * A closed set of one-off commands, each a data object or a data class carrying only what the
 * screen needs to act on it, such as a service id, a URL or an auth provider. Because the set is
 * sealed, a when over it can cover every case without an else branch.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.core.Service

/** What the account details view model asks its screen to do. */
sealed interface ViewAction : ni.ViewAction {
    data class NavigateToBook(val serviceId: Long) : ViewAction
    data object OpenSettings : ViewAction
    data class OpenUrl(val url: String) : ViewAction
    data class ShowError(val message: String?) : ViewAction
    data object SignOut : ViewAction
    data class ConfirmProvider(val provider: AuthDialogContract, val service: Service) : ViewAction
    data class ProviderLinked(val provider: AuthDialogContract) : ViewAction
    data class ConfirmDelete(val provider: AuthDialogContract, val hotzoneActive: Boolean) : ViewAction
    /**
     * Data classes compare by value, so two ShowLoading(true) actions are equal, while each data
     * object is a single instance.
     */
    data class ShowLoading(val show: Boolean) : ViewAction
    data object Close : ViewAction
    data object Share : ViewAction
    data object ViewProfile : ViewAction
    data object OpenHelp : ViewAction
    data object DeleteAccount : ViewAction
    /** The service's automatic download settings. */
    data class OpenIxnoTor(val serviceId: Long) : ViewAction
    data object OpenDeviceManagement : ViewAction
    /** The choice of a new avatar: a photo or a picture. */
    data object PickAvatar : ViewAction
}
