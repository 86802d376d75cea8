/*
 * Deserializes a JSON element into a CoverImage with a new Gson instance on each call; null input
 * gives null.
 */
package app.catalog2

import app.catalog3.CoverImage
import com.google.gson.Gson
import com.google.gson.JsonElement

class ResponseParser : Function1<JsonElement?, CoverImage?> {
    override fun invoke(response: JsonElement?): CoverImage? {
        return Gson().fromJson(response, CoverImage::class.java)
    }

    companion object {
        @JvmField
        val instance = ResponseParser()
    }
}
