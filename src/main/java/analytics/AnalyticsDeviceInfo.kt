/*
 * Four global holders, each null until assigned. @JvmField exposes them to Java as plain static
 * fields with no getters.
 */
package analytics

import com.google.gson.JsonObject

/**
 * The device, system, app and client descriptions sent with analytics events; set once the app
 * configuration has read them.
 */
object AnalyticsDeviceInfo {
    @JvmField
    var device: JsonObject? = null

    @JvmField
    var os: JsonObject? = null

    @JvmField
    var browser: JsonObject? = null

    @JvmField
    var client: JsonObject? = null
}
