/*
 * Only serviceName (null) and hasSupplements (false) have defaults; implementers supply the rest.
 */
package app.downloads

import java.util.Date

/** A publication as lists show it: one issue of one title. */
interface NewspaperItem {
    val cid: String?
    val title: String?
    val issueDate: Date?
    val isFree: Boolean
    val serviceName: String?
        get() = null

    fun hasSupplements(): Boolean = false
}
