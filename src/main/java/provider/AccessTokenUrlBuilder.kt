package provider

import android.net.Uri
import com.google.gson.JsonObject

/**
 * Builds url with `url` from `params` and the given token as `accessToken`
 */
class AccessTokenUrlBuilder : (JsonObject, String) -> String {

    /**
     * Fails if "params" or its "url" entry is missing or not the expected JSON type. The token is
     * appended as an encoded query parameter, and existing parameters are kept.
     */
    override fun invoke(jsonObject: JsonObject, token: String): String =
        Uri.parse(jsonObject.getAsJsonObject("params")["url"].asString).buildUpon()
            .appendQueryParameter("accessToken", token)
            .build().toString()

    companion object {
        // Shared instance; the builder keeps no state.
        @JvmField
        val builder = AccessTokenUrlBuilder()
    }
}
