/*
 * Events the accounts screen sends to its view model through sendEvent. The objects carry no data,
 * while the two data classes carry the chosen service or a forwarded activity result.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.list

import android.content.Intent
import com.evsanor.pressreader.android.core.Service
import ni.ViewEvent

sealed interface AccountsListAction : ViewEvent {
    data object ClearService : AccountsListAction
    data class OnServiceSelected(val service: Service?) : AccountsListAction
    data class OnActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : AccountsListAction
    data object Deauthorize : AccountsListAction
    data object DeleteAccount : AccountsListAction
    data object DeleteAccountConfirm : AccountsListAction
    data object DeleteAccountCancel : AccountsListAction
}
