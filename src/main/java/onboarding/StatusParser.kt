/*
 * Turns a JSON response into an OnboardingStatus by matching its integer status against each enum
 * value; a non-object, a missing field or an unmatched number gives UNKNOWN.
 */
package onboarding

import com.google.gson.JsonElement

object StatusParser: (JsonElement) -> OnboardingStatus {
    override fun invoke(result: JsonElement): OnboardingStatus {
        if (result.isJsonObject) {
            val json = result.asJsonObject
            if (json.has("status")) {
                // asInt can throw for a value that is not a number; inside fetchStatus's map this
                // becomes an error, which is retried and then replaced by UNKNOWN.
                val statusCode = json["status"].asInt
                for (value in OnboardingStatus.values()) {
                    if (value.value == statusCode) {
                        return value
                    }
                }
                return OnboardingStatus.UNKNOWN
            }
        }
        return OnboardingStatus.UNKNOWN
    }
}
