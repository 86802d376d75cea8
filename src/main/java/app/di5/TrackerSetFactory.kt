/*
 * Turns one analytics tracker into a set. Each get takes the tracker from the given
 * SettingsProvider and returns a new HashSet holding just that tracker.
 */
package app.di5

import app.browse.AnalyticsEventTracker
import app.browse.SettingsProvider
import dagger.internal.Factory
import javax.inject.Provider
class TrackerSetFactory(
    val module: ContextModule,
    trackerProvider: SettingsProvider,
) : Factory<Set<AnalyticsEventTracker>> {

    /**
     * The cast checks only that trackerProvider is a Provider. A value of another type fails with
     * ClassCastException in get.
     */
    @Suppress("UNCHECKED_CAST")
    val trackerProvider: Provider<AnalyticsEventTracker> =
        trackerProvider as Provider<AnalyticsEventTracker>

    override fun get(): Set<AnalyticsEventTracker> {
        val tracker = trackerProvider.get()
        return HashSet(listOf(tracker))
    }
}
