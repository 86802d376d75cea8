/*
 * Converts WireValue objects to and from JSON objects with the keys id, type, value and name, and
 * hands each field to a Moshi adapter that is fetched once in the constructor. fromJson reads the
 * keys in any order and skips unknown ones. It also records in a bitmask which of id and name
 * appeared, and that mask decides whether it calls the plain constructor or a reflected defaults
 * constructor that is looked up once and then cached. toJson always writes all four keys in the
 * same fixed order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import wire.WireValueType

class WireValueJsonAdapter(moshi: Moshi) : JsonAdapter<WireValue>() {
    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so
     * reordering this list changes which field a key fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "type", "value", "name")
    /**
     * One adapter serves both id and name.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "id")
    private val typeAdapter: JsonAdapter<WireValueType> = moshi.adapter(WireValueType::class.java, setOf(), "type")
    private val valueAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, setOf(), "value")

    @Volatile
    private var constructorRef: Constructor<WireValue>? = null

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("WireValue")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): WireValue {
        var id: String? = null
        var type: WireValueType? = null
        var value: Any? = null
        var name: String? = null
        // Bits still set mark parameters that fall back to their constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Clearing bit 0x1 marks id as supplied even when its JSON value is null, so
                    // an explicit null is kept rather than replaced by the default.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // A type that is present but null fails at once, while a missing type fails
                    // only after the object has been closed.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> value = valueAdapter.fromJson(reader)
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0x1 and 0x8 from -1 gives -10, so this branch runs only when both id and
        // name were read; if only id was read, the mask stays -2 and the defaults constructor
        // supplies name.
        if (mask0 == -10) {
            return WireValue(
                id = id,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                value = value,
                name = name,
            )
        } else {
            // The reflective lookup runs only while the cached field is empty, and the volatile
            // field lets other threads see the stored constructor.
            val localConstructor: Constructor<WireValue> = this.constructorRef
                ?: WireValue::class.java.getDeclaredConstructor(
                    String::class.java,
                    WireValueType::class.java,
                    Any::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that only the defaults constructor
            // declares.
            return localConstructor.newInstance(
                id,
                type ?: throw Util.missingProperty("type", "type", reader),
                value,
                name,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WireValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
