/*
 * Pairs a type and a subtype, which Gson serializes under those keys, with value equality over
 * both fields.
 */
package tracking

import com.google.gson.annotations.SerializedName

class BarrierOpportunity(@SerializedName("type") private var type : String? = null,
                         @SerializedName("subtype") private var subtype : String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarrierOpportunity) return false

        if (type != other.type) return false
        if (subtype != other.subtype) return false

        return true
    }

    /**
     * A null part adds 0, so a null type with a subtype of "a" gives 31 * 0 + 97 = 97.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (subtype?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BarrierOpportunity(type=$type, subtype=$subtype)"
    }


}
