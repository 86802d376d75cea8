/*
 * Holds an issue's id, cid and date. equals compares all three fields, and hashCode combines the
 * same three so that equal issues hash alike.
 */
package catalog2

import java.util.Date

class Issue(
    val id: Int,
    val cid: String,
    val date: Date
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issue) return false

        if (id != other.id) return false
        if (cid != other.cid) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each field is folded in with the multiplier 31, so the hash depends on field order as
        // well as values.
        result = 31 * result + cid.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "Issue(id=$id, cid=$cid, date=$date)"
    }
}
