/*
 * Messages the view model sends to the settings list screen: list and menu reloads, opening a
 * service's details, asking to confirm deletion, and switching the loading indicator.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.list

import com.evsanor.pressreader.android.core.Service
import ni.ViewAction

sealed interface SettingsListAction : ViewAction {
    data object Reload : SettingsListAction
    data class OnServiceSelected(val service: Service): SettingsListAction {
        // Services are identified by their id
        override fun hashCode(): Int = service.id.toInt()
    }
    data class OnDetailsOpen(val serviceId: Long) : SettingsListAction
    data object OnAccountDelete : SettingsListAction
    data object OpenLocalStore : SettingsListAction
    data class LoadingEffect(val isLoading: Boolean) : SettingsListAction
    data class ReloadMenu(val resetSelected: Boolean = false) : SettingsListAction
}
