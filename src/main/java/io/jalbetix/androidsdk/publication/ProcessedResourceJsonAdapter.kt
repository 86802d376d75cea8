/*
 * Reads and writes a ProcessedResource as a JSON object with the keys href and textLength, both
 * required. fromJson routes each known name to a String or Int delegate from Moshi and skips
 * unknown names. It fails in two stages: an explicit JSON null throws at once through
 * Util.unexpectedNull, while a key that never appeared throws Util.missingProperty only after the
 * whole object has been read. toJson always writes both keys.
 */
package io.jalbetix.androidsdk.publication

import io.jalbetix.androidsdk.navigator.ResourceText

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException

import com.squareup.moshi.internal.Util

class ProcessedResourceJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProcessedResource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("href", "textLength")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "href")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "textLength")

    override fun toString(): String =
        ResourceText.buildText(
            39,
            "GeneratedJsonAdapter(ProcessedResource)",
            "StringBuilder(capacity).\u2026builderAction).toString()"
        )

    override fun fromJson(reader: JsonReader): ProcessedResource {
        reader.beginObject()

        // The locals are nullable so that null means "not seen yet", which the checks after
        // endObject rely on.
        var href: String? = null
        var textLength: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    href = stringAdapter.fromJson(reader)
                    // A key that is present but decodes to null is reported here, by name, before
                    // the missing-key checks can see it.
                    if (href == null) {
                        throw Util.unexpectedNull("href", "href", reader)
                    }
                }

                1 -> {
                    textLength = intAdapter.fromJson(reader)
                    if (textLength == null) {
                        throw Util.unexpectedNull("textLength", "textLength", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For example, {"href":"a.xhtml"} leaves textLength null, so the second check throws
        // missingProperty for textLength; a repeated key instead keeps its last value.
        if (href == null) {
            throw Util.missingProperty("href", "href", reader)
        }
        if (textLength == null) {
            throw Util.missingProperty("textLength", "textLength", reader)
        }
        return ProcessedResource(
            href = href,
            textLength = textLength
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProcessedResource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("textLength")
        intAdapter.toJson(writer, value_.textLength)
        writer.endObject()
    }
}
