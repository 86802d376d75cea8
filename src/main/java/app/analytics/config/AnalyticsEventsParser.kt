/*
 * Deserializes the "analyticsEvents" member of a JSON object with Gson into a map of
 * ServiceConfiguration values.
 */
package app.analytics.config

import com.google.gson.Gson
import com.google.gson.JsonElement

object AnalyticsEventsParser : Function1<JsonElement, HashMap<String, ServiceConfiguration>> {
    override fun invoke(p1: JsonElement): HashMap<String, ServiceConfiguration> {
        // The TypeToken keeps the generic map type at runtime, so Gson builds ServiceConfiguration
        // values instead of plain maps.
        val eventsType = AnalyticsEventsTypeToken().type
        @Suppress("UNCHECKED_CAST")
        return Gson().fromJson(
            p1.asJsonObject.get("analyticsEvents"),
            eventsType
        ) as HashMap<String, ServiceConfiguration>
    }
}
