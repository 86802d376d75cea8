/*
 * A Callable that builds a new {"ok": true} object on every call, without making any request.
 */
package app.social

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.Callable

/**
 * The reply given for an action that was stored to be sent later: it reads as accepted, so the
 * screen applies the change at once.
 */
class ResponseParser : Callable<JsonElement> {
    override fun call(): JsonElement = JsonObject().apply { addProperty("ok", true) }
}
