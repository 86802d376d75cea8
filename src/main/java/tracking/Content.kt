/*
 * Wraps an optional title, serialized as title, with equality, hash and text all taken from that
 * single value.
 */
package tracking

import com.google.gson.annotations.SerializedName

class Content(@SerializedName("title") private var title : String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Content) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Content(title=$title)"
    }


}
