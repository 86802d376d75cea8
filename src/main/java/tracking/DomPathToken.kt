/*
 * Wraps one value whose JSON key, data-trackable, contains a hyphen and so is mapped only through
 * the annotation. Equality and hash follow that value, and a null value hashes to 0.
 */
package tracking

import com.google.gson.annotations.SerializedName

class DomPathToken(@SerializedName("data-trackable")private val data: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DomPathToken) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DomPathToken(data=$data)"
    }
}
