/*
 * Lists the one-off commands the order screen's logic sends back to the view: loading a thumbnail,
 * starting or retrying a download, opening payment, asking to buy, showing or dismissing an error,
 * tracking the order and finishing with a code.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.theborneopost.android.R
import java.util.Date

sealed interface NewOrderEffect : ni.ViewAction {
    data class OnLoadThumbnail(
        val selectedNewspaper: Issue,
        val dateInfo: IssueDateInfo
    ) : NewOrderEffect

    object OnRefresh : NewOrderEffect
    data class OnStartDownload(
        val type: Int,
        val openOnReady: Boolean,
        val forceDownload: Boolean
    ) : NewOrderEffect {
        /**
         * The one-argument form fixes type to 2 and openOnReady to false, passing only
         * forceDownload through.
         */
        constructor(forceDownload: Boolean) : this(2, false, forceDownload)
    }

    object OnRetryDownload : NewOrderEffect
    data class OpenPayment(val isAllOptions: Boolean) : NewOrderEffect
    data class Finish(val code: Int) : NewOrderEffect
    object OnCancelPurchase : NewOrderEffect
    object OnPaymentDone : NewOrderEffect
    object OnPurchaseComplete : NewOrderEffect
    data class ShowErrorDialog(val title: Int, val message: String) : NewOrderEffect {
        /**
         * Without a title, the dialog uses the error_dialog_title string resource.
         */
        constructor(message: String) : this(R.string.error_dialog_title, message)
    }

    data class StartListenState(
        val selectedNewspaper: Issue,
        val date: Date,
        val service: Service
    ) : NewOrderEffect

    data class TrackNewspaperOrder(val selectedNewspaper: Issue) : NewOrderEffect
    data class AskForPurchase(val date: Date, val price: String) : NewOrderEffect
    object OnErrorDismissed : NewOrderEffect
}
