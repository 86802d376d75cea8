/*
 * Lists the inputs the fragment sends; service counts only when resetSelected is false and
 * selection is unlocked.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.menu

import com.evsanor.pressreader.android.core.Service
import ni.ViewEvent

sealed interface MenuEvent: ViewEvent {
    data class LoadAccounts(
        val resetSelected: Boolean,
        val service: Service? = null
    ): MenuEvent
    object AuthRetry: MenuEvent
    object ProceedClicked: MenuEvent
}
