/*
 * Sets up the shared TreasureData client for the app: it first sets an encryption key and turns
 * off SDK logging, then creates the shared instance with the configured API key. After that it
 * points the instance at the configured default database and table and has it add device and app
 * details to each event.
 */
package analytics

import android.app.Application
import app.config.AppConfig
import com.treasuredata.android.TreasureData

object TreasureDataInitializer {
    @JvmStatic
    fun initialize(application: Application, appConfiguration: AppConfig) {
        // Set before initializeSharedInstance, so the shared instance is created after the key is
        // in place.
        TreasureData.initializeEncryptionKey("TD_ENCRYPTION_KEY_PLACEHOLDER")
        TreasureData.disableLogging()

        TreasureData.initializeSharedInstance(application.applicationContext, appConfiguration.oemBuildParams.treasureDataApiKey)
        TreasureData.sharedInstance().setDefaultDatabase(appConfiguration.oemBuildParams.treasureDataDatabaseName)
        TreasureData.sharedInstance().setDefaultTable(appConfiguration.oemBuildParams.treasureDataTableName)

        // Every event recorded through the shared instance will carry a unique id plus device
        // model, app and locale details.
        TreasureData.sharedInstance().apply {
            enableAutoAppendUniqId()
            enableAutoAppendModelInformation()
            enableAutoAppendAppInformation()
            enableAutoAppendLocaleInformation()
        }
    }
}
