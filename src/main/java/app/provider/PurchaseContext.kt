/*
 * Bundles configuration, service client, device identifier and Android context for purchase code;
 * enabled always returns true.
 */
package app.provider

import android.content.Context
import app.config.AppConfig
import app.config.DeviceIdentifier
import network.service.ServiceClient
import java.text.SimpleDateFormat
import java.util.Locale

class PurchaseContext(
    val appConfiguration: AppConfig,
    val requestHelper: ServiceClient,
    val generalInfo: DeviceIdentifier,
    val context: Context
) {

    val enabled: Boolean
        get() = true

    object DateFormats {
        /**
         * Returns a new formatter on each call, so callers never share one instance.
         */
        fun createIsoDateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
