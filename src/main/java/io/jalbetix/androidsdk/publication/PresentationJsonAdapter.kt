/*
 * Converts a Presentation to and from a JSON object with seven optional keys, each decoded by a
 * delegate adapter taken from the Moshi instance at construction. fromJson matches each incoming
 * name against the options list, and the name's position selects which local variable receives the
 * value. It then builds a Presentation from all seven locals, so any key that never appeared stays
 * null. toJson writes the same seven names in the same order and hands each field, null or not, to
 * its delegate.
 */
package io.jalbetix.androidsdk.publication

import io.jalbetix.androidsdk.navigator.ResourceText

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException

class PresentationJsonAdapter(moshi: Moshi) : JsonAdapter<Presentation>() {
    /**
     * Order matters: selectName returns a name's index in this list, and the when branches in
     * fromJson rely on clippedval being 0 through layout being 6.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("clippedval", "continuous", "fit", "orientation", "overflow", "spread", "layout")

    /**
     * javaObjectType asks for the boxed Boolean, so the result can be null; clippedval and
     * continuous both read and write through this one adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "clippedval")

    private val nullableFitAdapter: JsonAdapter<Fit?> =
        moshi.adapter(Fit::class.java, emptySet(), "fit")

    private val nullableOrientationAdapter: JsonAdapter<Orientation?> =
        moshi.adapter(Orientation::class.java, emptySet(), "orientation")

    private val nullableOverflowAdapter: JsonAdapter<Overflow?> =
        moshi.adapter(Overflow::class.java, emptySet(), "overflow")

    private val nullableSpreadAdapter: JsonAdapter<Spread?> =
        moshi.adapter(Spread::class.java, emptySet(), "spread")

    private val nullableLayoutAdapter: JsonAdapter<Layout?> =
        moshi.adapter(Layout::class.java, emptySet(), "layout")

    override fun toString(): String =
        ResourceText.buildText(
            34,
            "GeneratedJsonAdapter(Presentation)",
            "StringBuilder(capacity).\u2026builderAction).toString()"
        )

    override fun fromJson(reader: JsonReader): Presentation {
        reader.beginObject()

        // Each field starts null and keeps that value if its key is absent; if a key repeats, the
        // later value overwrites the earlier one.
        var clippedval: Boolean? = null
        var continuous: Boolean? = null
        var fit: Fit? = null
        var orientation: Orientation? = null
        var overflow: Overflow? = null
        var spread: Spread? = null
        var layout: Layout? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> clippedval = nullableBooleanAdapter.fromJson(reader)

                1 -> continuous = nullableBooleanAdapter.fromJson(reader)

                2 -> fit = nullableFitAdapter.fromJson(reader)

                3 -> orientation = nullableOrientationAdapter.fromJson(reader)

                4 -> overflow = nullableOverflowAdapter.fromJson(reader)

                5 -> spread = nullableSpreadAdapter.fromJson(reader)

                6 -> layout = nullableLayoutAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this object for
        // whatever reads next.
        reader.endObject()
        return Presentation(
            clippedval = clippedval,
            continuous = continuous,
            fit = fit,
            orientation = orientation,
            overflow = overflow,
            spread = spread,
            layout = layout
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Presentation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its field is null; the delegate then emits null, and the
        // writer's serializeNulls setting decides whether that pair is kept.
        writer.beginObject()
        writer.name("clippedval")
        nullableBooleanAdapter.toJson(writer, value_.clippedval)
        writer.name("continuous")
        nullableBooleanAdapter.toJson(writer, value_.continuous)
        writer.name("fit")
        nullableFitAdapter.toJson(writer, value_.fit)
        writer.name("orientation")
        nullableOrientationAdapter.toJson(writer, value_.orientation)
        writer.name("overflow")
        nullableOverflowAdapter.toJson(writer, value_.overflow)
        writer.name("spread")
        nullableSpreadAdapter.toJson(writer, value_.spread)
        writer.name("layout")
        nullableLayoutAdapter.toJson(writer, value_.layout)
        writer.endObject()
    }
}
