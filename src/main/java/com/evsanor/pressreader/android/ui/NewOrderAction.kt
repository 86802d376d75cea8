/*
 * Defines the closed set of user and view events that the order fragment and its listeners
 * dispatch, each carrying only the data its handler needs.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo

sealed interface NewOrderAction : ni.ViewEvent {
    data class OnSetIncludeSupplements(val isChecked: Boolean) : NewOrderAction
    data class OnSetSubscription(val isChecked: Boolean) : NewOrderAction
    object OnRetry : NewOrderAction
    object OnBackPressed : NewOrderAction
    object OnCalendarOpen : NewOrderAction
    object OnPaymentOpen : NewOrderAction
    /**
     * With no result code given, code is 0.
     */
    data class OnFinish(val code: Int = 0) : NewOrderAction
    /**
     * openOnSelectedDate defaults to false, so a plain date pick does not request opening on that
     * date.
     */
    data class OnDateSelected(
        val issueInfo: IssueDateInfo,
        val openOnSelectedDate: Boolean = false
    ) : NewOrderAction

    /**
     * isOrdering defaults to null, so the update can be sent without a value.
     */
    data class ButtonsStateUpdate(val isOrdering: Boolean? = null) : NewOrderAction
    object OnPreviewClick : NewOrderAction
    object OnDownloadClick : NewOrderAction
    data class OnSetNewspaper(val newspaper: Issue) : NewOrderAction
    data class SelectSource(val service: Service) : NewOrderAction {
        /**
         * The hash is the service id truncated to Int, so equal ids hash alike, while equals stays
         * the generated one comparing service.
         */
        override fun hashCode(): Int = service.id.toInt()
    }

    object OnDismiss : NewOrderAction
    object OnShowIssuesList : NewOrderAction
    data class OnMastheadLoad(
        val height: Int,
        val isOffline: Boolean,
        val isForceDark: Boolean
    ) : NewOrderAction

    data class UpdatePreviewSize(val newspaper: Issue) : NewOrderAction
    data class OpenPaymentAction(val tag: String) : NewOrderAction
}
