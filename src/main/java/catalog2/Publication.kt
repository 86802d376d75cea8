/*
 * A catalog publication that serves as a NewspaperItem straight from its constructor values, with
 * cid as its identity.
 */
package catalog2

import app.downloads.NewspaperItem
import java.util.Date

class Publication(
    val id: Int?,
    override val title: String,
    override val cid: String,
    val slug: String?,
    override val issueDate: Date?,
    override val isFree: Boolean
) :
    NewspaperItem {

    /**
     * Always false and read only by toString.
     */
    private val isSponsored = false

    /**
     * Equality and hash use cid only; id, title and date are ignored, so one cid matches one entry
     * in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Publication && cid == other.cid
    }

    override fun hashCode(): Int {
        return cid.hashCode()
    }

    override fun toString(): String {
        // toString lists every field, slug and id included, though equality uses only cid.
        return "Publication(id=$id, title=$title, cid=$cid, slug=$slug, issueDate=$issueDate, isFree=$isFree, isSponsored=$isSponsored)"
    }
}
