/*
 * Actions the view model sends when the current service changes.
 */
package com.evsanor.pressreader.android.flow.articles

import com.evsanor.pressreader.android.core.Service
import ni.ViewAction

sealed interface ServiceEvent : ViewAction {
    data class OnServiceChanged(val service: Service) : ServiceEvent
}
