/*
 * Adapts Date values for Gson through its serializer and deserializer interfaces. Reading hands
 * the element's string to DateParser, and writing emits the Date's toString text as a JSON string
 * primitive.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import datetime.DateParser
import app.logging.Logger2 as Logger
class GsonDateAdapter : JsonDeserializer<Any?>, JsonSerializer<Any?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any? {
        // Any failure, such as a non-string element or a parse error, is logged and the field
        // becomes null.
        try {
            val text = json?.asString
            if (text != null) {
                return DateParser.parse(text)
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
        return null
    }

    override fun serialize(
        src: Any?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val date = src as Date?
        return JsonPrimitive(date.toString())
    }

}
