package app.catalog2

import com.google.gson.JsonElement

/**
 * Parses the access token response.
 *
 * @param result JSON representation of returned payload.
 */
class AccessTokenParser : (Any) -> Unit {
    override fun invoke(result: Any) {
        val resObject = (result as JsonElement).asJsonObject
        // Missing fields throw here, before either value is assigned.
        LogUploader.accessToken = resObject["access_token"].asString
        // expires_on is read as a long number.
        LogUploader.tokenExpiry = resObject["expires_on"].asLong
    }

    companion object {
        val parser = AccessTokenParser()
    }
}
