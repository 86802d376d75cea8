/*
 * Starts the Compass tracker once for the application, using the Marfeel API key from the build
 * parameters in the app configuration.
 */
package analytics

import android.app.Application
import app.config.AppConfig
import com.marfeel.compass.tracker.CompassTracking

object CompassInitializer {
    @JvmStatic
    fun initialize(application: Application, appConfiguration: AppConfig) {
        CompassTracking.initialize(
            application,
            appConfiguration.oemBuildParams.marfeelApiKey,
            11
        )
    }
}
