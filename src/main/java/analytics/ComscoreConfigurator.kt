/*
 * This registers a publisher configuration, built from the app config's publisher id, with the
 * Comscore Analytics library, turns on implementation validation mode, and then starts Analytics
 * with the application context.
 */
package analytics

import android.app.Application
import app.config.AppConfig
import com.comscore.Analytics
import com.comscore.PublisherConfiguration

object ComscoreConfigurator {

    fun configureAnalytics(application: Application, appConfiguration: AppConfig) {
        val configuration = PublisherConfiguration.Builder().publisherId(appConfiguration.oemBuildParams.comscorePublisherId).build()
        Analytics.getConfiguration().addClient(configuration)
        Analytics.getConfiguration().enableImplementationValidationMode()
        Analytics.start(application.applicationContext)
    }

}
