/*
 * Keeps up to size values in an LRU cache keyed by string, each with an absolute expiry in epoch
 * milliseconds; put and get lock on the same cache object.
 */
package app.downloads

import androidx.collection.LruCache
import java.util.Date

class ExpiringCache<T>(size: Int) {

    val cache = LruCache<String, Entry>(size)

    inner class Entry(val value: T, val expiryTime: Long)

    fun put(hash: String, expiryTime: Long, value: T) {
        synchronized(cache) {
            cache.put(hash, Entry(value, expiryTime))
        }
    }

    operator fun get(hash: String): T? {
        synchronized(cache) {
            val entry = cache.get(hash)
            // Expiry is checked only on read. An entry with expiryTime 0 or below never expires,
            // while one with expiryTime 1000 read at time 2000 is removed and null is returned.
            if (entry != null && entry.expiryTime > 0 && entry.expiryTime < Date().time) {
                cache.remove(hash)
                return null
            }
            return entry?.value
        }
    }

}
