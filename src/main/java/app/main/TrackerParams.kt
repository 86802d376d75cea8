/*
 * Keeps the tracker list, with a null argument stored as an empty list.
 */
package app.main

import app.browse.AnalyticsEvent

/** The analytics trackers the app registers with the shared UI tracker at startup; null means none. */
class TrackerParams(trackers: List<AnalyticsEvent>?) {
    val trackers: List<AnalyticsEvent> = trackers.orEmpty()
}
