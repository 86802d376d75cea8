/*
 * Wraps a channel list entry as a type code and a value, compared and hashed by class, code and
 * value; getKey yields the text itself or the issue's cid.
 */
package app.channels

import com.evsanor.pressreader.android.core.catalog.Issue

abstract class ChannelsItemView<out T>(val type: Int, val value: T) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChannelsItemView<*>

        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        // A null value hashes as 0, and the 31 multiplier mixes in the type code, so equal items
        // always share a hash.
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    abstract fun getKey(): String

    class TextItem(text: String): ChannelsItemView<String>(2, text){

        override fun getKey(): String {
            return value
        }
    }

    class NewspaperItem(newspaper: Issue): ChannelsItemView<Issue>(1, newspaper){

        override fun getKey(): String {
            return value.cid
        }
    }
}
