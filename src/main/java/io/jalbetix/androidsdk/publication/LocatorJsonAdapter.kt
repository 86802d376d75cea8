/*
 * Converts Locator objects to and from JSON objects through Moshi, using one child adapter for
 * each kind of field. fromJson reads the fields in any order, skips unknown names, and records in
 * a bitmask which optional fields appeared. It then builds the Locator with its normal constructor
 * or, when some fields are absent, with the reflective defaults constructor, which is cached in a
 * shared field. toJson always writes all seven keys in a fixed order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LocatorJsonAdapter(moshi: Moshi) : JsonAdapter<Locator>() {
    /**
     * Written at most once in the usual case; volatile makes a constructor stored by one thread
     * visible to other threads that read it later.
     */
    @Volatile
    private var constructorRef: Constructor<Locator>? = null

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must use the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "href",
        "type",
        "title",
        "locations",
        "text",
        "resourceSize",
        "publicationSize"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "href"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )
    private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(Location::class.java, emptySet(), "locations")
    private val nullableTextAdapter: JsonAdapter<Text?> = moshi.adapter(Text::class.java, emptySet(), "text")
    /**
     * The boxed Int type lets this adapter carry null, and both size fields share it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "resourceSize")

    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter").append("(").append("Locator").append(")")
        }
    }

    override fun fromJson(reader: JsonReader): Locator {
        var href: String? = null
        var type: String? = null
        var title: String? = null
        var locations: Location? = null
        var text: Text? = null
        var resourceSize: Int? = null
        var publicationSize: Int? = null
        // Each cleared bit marks an optional property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for href throws here, while an absent href throws later through
                // missingProperty; href clears no mask bit because it has no default.
                0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href", "href", reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    locations = nullableLocationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    text = nullableTextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    resourceSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    publicationSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Names not in options give -1, and both the name and its whole value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 1 to 6 all cleared means every optional field was present, so no defaults are
        // needed and reflection is skipped.
        if (mask0 == 0xffffff81.toInt()) {
            return Locator(
                href ?: throw Util.missingProperty("href", "href", reader),
                type = type,
                title = title,
                locations = locations,
                text = text,
                resourceSize = resourceSize,
                publicationSize = publicationSize
            )
        }
        // Missing optional properties fall back to Locator's defaults via the synthetic constructor
        val localConstructor: Constructor<Locator> = this.constructorRef
            ?: Locator::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Location::class.java,
                Text::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // In Kotlin's defaults constructor, a set bit i in the mask means parameter i takes its
        // default. For example, if only href and title were read, the mask is 0xfffffffb, so type,
        // locations, text and both sizes get Locator's defaults.
        return localConstructor.newInstance(
            href ?: throw Util.missingProperty("href", "href", reader),
            type,
            title,
            locations,
            text,
            resourceSize,
            publicationSize,
            mask0,
            null
        )
    }

    /**
     * Null values are written through the child adapters and not left out, so a round trip always
     * yields every key.
     */
    override fun toJson(writer: JsonWriter, value_: Locator?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("locations")
        nullableLocationAdapter.toJson(writer, value_.locations)
        writer.name("text")
        nullableTextAdapter.toJson(writer, value_.text)
        writer.name("resourceSize")
        nullableIntAdapter.toJson(writer, value_.resourceSize)
        writer.name("publicationSize")
        nullableIntAdapter.toJson(writer, value_.publicationSize)

        writer.endObject()
    }
}
