/*
 * Captures the generic HashMap<String, ServiceConfiguration> type so Gson can deserialize it.
 */
package app.analytics.config

import com.google.gson.reflect.TypeToken

class AnalyticsEventsTypeToken : TypeToken<HashMap<String, ServiceConfiguration>>()
