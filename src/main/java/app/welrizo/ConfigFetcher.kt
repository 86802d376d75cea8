/*
 * Loads tracking settings by putting a listener on four children of the response's tracking
 * element, each writing into one shared WelriZoConfig. It then executes the get-tracking-config
 * request on the current service. Fields that no listener sets keep the blank defaults, and
 * loadedAt records when the fetch began.
 */
package app.welrizo

import app.catalog2.ApiCall
import java.util.concurrent.Callable

internal class ConfigFetcher(private val service: AnalyticsService) :
    Callable<WelriZoConfig> {
    override fun call(): WelriZoConfig {
        val config = WelriZoConfig("", false, false, 0, System.currentTimeMillis())
        ApiCall("get-tracking-config", false).run {
            responseElement.getChild("tracking").run {
                getChild("url").setEndTextElementListener(TrackingUrlListener(config))
                getChild("downloadTrackEnable").setEndTextElementListener(DownloadTrackListener(config))
                getChild("readTrackEnable").setEndTextElementListener(ReadTrackListener(config))
                getChild("readTrackThreshold").setEndTextElementListener(ReadThresholdListener(config))
            }
            execute(service.serviceManager.getCurrentService(), null)
        }
        return config
    }
}
