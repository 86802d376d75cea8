/*
 * Lists the one-off effects AccountsViewModel sends, which AccountsMenuFragment maps onto its
 * Callbacks.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.menu

import com.evsanor.pressreader.android.core.Service
import ni.ViewAction

sealed interface MenuEffect: ViewAction {
    data class OnSelectedServiceUpdate(val service: Service): MenuEffect
    data class OnAuthRequired(val iaUserRegistered: Boolean): MenuEffect
    object NavigateNext: MenuEffect
}
