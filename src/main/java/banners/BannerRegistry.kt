package banners

import android.content.Context
import app.config.AppConfig
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * The app's ad banners, set up from the app configuration for the current service; the app root
 * holds the one instance.
 */
class BannerRegistry(
    val context: Context,
    val appConfig: AppConfig,
    val serviceManager: ServiceManager,
)
