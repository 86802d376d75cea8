/*
 * Maps WireValueType to its integer value for JSON and back; reading an integer that matches no
 * constant makes first throw NoSuchElementException.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import wire.WireValueType

internal class WireValueTypeAdapter {
    @FromJson
    fun fromJson(value: Int): WireValueType {
        return WireValueType.values().first {
            it.value == value
        }
    }

    @ToJson
    fun toJson(wireValueType: WireValueType): Int {
        return wireValueType.value
    }
}
