/*
 * Only the entries list changes; name and type are fixed when the batch is created and are copied
 * into each batch that stop makes.
 */
package readingmap

import analytics.StatEntry

/**
 * One screen's batch of reading-map records ([entries]), stored as one row of its [type]
 * (ReadingMapStatsInsert); [name] tells the screen (Articles, Bookmarks, Search, Topnews).
 */
class ReadingMapStats(@JvmField val name: String, @JvmField val type: Int) {
    @JvmField
    val entries = ArrayList<StatEntry>()
}
