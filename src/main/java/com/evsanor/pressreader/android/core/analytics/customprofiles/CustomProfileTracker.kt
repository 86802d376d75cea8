/*
 * Renders one event URL per call from the profile's template for that event name and sends it
 * through the sender chosen by profile type. It does nothing when there is no sender or no
 * template.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import java.text.SimpleDateFormat
import java.util.Locale
import app.article2.Issue
import util.TemplateRenderer

class CustomProfileTracker(val profile: AnalyticProfile) {

    // The profile type picks the sender; any other type sends nothing
    val tracker: EventSender? = when (profile.type) {
        1 -> GoogleAnalyticsTracker(profile)
        2 -> UrlPinger()
        else -> null
    }
    /**
     * Each call writes into this same map, so tags set by one call stay for later calls on this
     * tracker.
     */
    val tags = linkedMapOf<String, Any>("{trackerId}" to profile.trackerID)

    fun trackEvent(eventName: String, issue: Issue?, extra: Pair<String, String>?) {
        val trackerTemplate = tracker ?: return
        // A missing config, missing events or an unknown event name each end the call without
        // sending anything.
        val eventTemplate = profile.config
            ?.events
            ?.takeIf { it.containsKey(eventName) }
            ?.get(eventName)
            ?: return

        val tagsMap = tags.apply {
            issue?.let {
                this["{cid}"] = it.year
                this["{date}"] = SimpleDateFormat("yyyyMMdd", Locale.US)
                        .format(it.date)
            }
            extra?.let { this[it.first] = it.second }
        }
        val url = TemplateRenderer.render(eventTemplate, tagsMap)
        trackerTemplate.sendEvent(url)
    }
}
