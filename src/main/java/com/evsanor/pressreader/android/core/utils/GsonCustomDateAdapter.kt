/*
 * Converts Date values to and from JSON strings using one SimpleDateFormat built from the
 * constructor's pattern and the device's default locale. A JSON null, an unparsable string or any
 * read error yields null instead of an exception.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.logging.Logger2 as Logger
class GsonCustomDateAdapter(dateFormatTemplate: String) : TypeAdapter<Any>() {
    @JvmField
    val dateFormat = SimpleDateFormat(dateFormatTemplate, Locale.getDefault())

    override fun write(out: JsonWriter?, value: Any?) {
        val date = value as Date?
        if (date != null && out != null) {
            // SimpleDateFormat keeps mutable state between calls, so every use of the shared
            // formatter holds its lock.
            synchronized(dateFormat) {
                out.value(dateFormat.format(date))
            }
        } else {
            out?.nullValue()
        }
    }

    override fun read(`in`: JsonReader?): Any? {
        try {
            // The null token must be consumed so the reader moves past it before returning.
            if (`in`?.peek() == JsonToken.NULL) {
                `in`?.nextNull()
                return null
            }
            val text = `in`?.nextString()
            if (text != null) {
                synchronized(dateFormat) {
                    return dateFormat.parse(text)
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
        return null
    }

}
