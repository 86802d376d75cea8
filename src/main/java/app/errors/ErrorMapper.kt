/*
 * Turns an error JSON object into an exception. Subscription-related StatusText values become
 * IssueBuyingRequiredException, any other status becomes a RuntimeException with that text, and a
 * body without StatusText becomes a RuntimeException holding the whole JSON.
 */
package app.errors

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException

public object ErrorMapper {
    @JvmStatic
    public fun toException(data: JsonElement): Exception {
        // Gson throws here if the element is not a JSON object.
        val asJsonObject = data.asJsonObject
        val e: Exception
        if (asJsonObject.get("StatusText") != null) {
            val asString: String? = asJsonObject.get("StatusText").asString
            // Subscription-related statuses mean the issue has to be bought
            when (asString) {
                "SubscriptionRequired", "IssueBuyingRequired", "SubscriptionNotValid" ->
                    return IssueBuyingRequiredException()
            }
            e = RuntimeException(asString)
        } else {
            e = RuntimeException(data.toString())
        }
        return e
    }
}
