package app.analytics.config

import com.google.gson.annotations.SerializedName

/**
 * This data class contains the analytics service configuration:
 * - defaultEnabled, the default enabled state of the service's events
 * - events, the configuration of specific events for a service
 */
data class ServiceConfiguration(

    @SerializedName("defaultEnabled")
    val defaultEnabled: Boolean?,

    @SerializedName("events")
    val events: HashMap<String, EventConfiguration>?
)
