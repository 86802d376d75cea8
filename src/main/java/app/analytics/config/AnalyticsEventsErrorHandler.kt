/*
 * Passes any Throwable to the logger after setting the tag "AnalyticsEventsConfiguration".
 */
package app.analytics.config

import app.logging.Logger2 as Logger

object AnalyticsEventsErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        Logger.tag("AnalyticsEventsConfiguration")
        Logger.d(p1)
    }
}
