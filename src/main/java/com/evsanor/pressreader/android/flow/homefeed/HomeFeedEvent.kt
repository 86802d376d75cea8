/*
 * Declares the closed set of home feed view events: an analytics tracking request carrying
 * section, action and category, or a plain default.
 */
package com.evsanor.pressreader.android.flow.homefeed

import app.browse.AnalyticsEvent
import ni.ViewEvent

sealed interface HomeFeedEvent : ViewEvent {
    data class OnTrackAnalyticsEvent(
        val card: AnalyticsEvent.AnalyticsSection,
        val action: AnalyticsEvent.AnalyticsAction,
        val context: AnalyticsEvent.AnalyticsCategory,
    ) : HomeFeedEvent

    object Default : HomeFeedEvent
}
