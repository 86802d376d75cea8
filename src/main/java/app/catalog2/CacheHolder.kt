/*
 * A process-wide singleton that holds one ExpiringCache, created once with the argument 100. Java
 * code reaches it as a static field, and reaches its LRU store through the static getCache.
 */
package app.catalog2

import androidx.collection.LruCache
import app.downloads.ExpiringCache

/** The app's in-memory cache of server answers (home feed and the like), kept until they expire. */
object CacheHolder {
    @JvmField
    val cache = ExpiringCache<Any?>(100)

    /** The LRU store behind [cache]; trimToSize(-1) drops every entry (after a status change). */
    @JvmStatic
    fun getCache(): LruCache<String, ExpiringCache<Any?>.Entry>? = cache.cache
}
