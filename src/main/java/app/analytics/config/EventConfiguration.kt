/*
 * Holds one event's enabled flag, read from the JSON key "isEnabled".
 */
package app.analytics.config

import com.google.gson.annotations.SerializedName

data class EventConfiguration(

    @SerializedName("isEnabled")
    val enabled: Boolean
)
