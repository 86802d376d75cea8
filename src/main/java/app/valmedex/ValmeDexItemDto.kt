/*
 * Immutable response entry holding two Int values, a version string and a date.
 */
package app.valmedex

import java.util.Date

data class ValmeDexItemDto(
    val disabled: Int,
    val paid: Int,
    val version: String,
    val date: Date
)
