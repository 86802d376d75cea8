/*
 * Lists the menu states; only ServicesLoaded carries items for the adapter.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.menu

import model.AccountListItem
import ni.ViewState

sealed interface MenuState: ViewState {
    object Idle: MenuState
    data class ServicesLoaded(val services: List<AccountListItem>): MenuState
}
