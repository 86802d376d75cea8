/*
 * Chooses which ShareTracker to supply on each get(), reading the AppConfig fresh every time. A
 * non-empty API key in the OEM build params selects the tracker keyed by the matching analytics
 * source; an empty key selects the other source's tracker.
 */
package app.di5

import app.config.AppConfig
import app.share.ShareTracker
import javax.inject.Provider
import dagger.internal.Factory
internal class TrackerProvider(
    private val sharingUseCases: SharingUseCases,
    private val appConfigProvider: Provider<AppConfig>
) : Factory<ShareTracker> {

    override fun get(): ShareTracker {
        val appConfig = appConfigProvider.get()
        val dsputmLength = appConfig.oemBuildParams.appsFlyerApiKey.length
        val trackers = sharingUseCases.useCases
        // requireNotNull throws IllegalArgumentException when the chosen source has no tracker
        // registered.
        return requireNotNull(if (dsputmLength > 0) trackers.get(AnalyticsSource.Appsflyer) else trackers.get(AnalyticsSource.PressReader))
    }
}
