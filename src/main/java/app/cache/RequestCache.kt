package app.cache

import android.util.LruCache
import app.calmenia.DqRequest
import app.calmenia.DqResponse
import java.util.zip.CRC32

/**
 * In-memory cache of responses, each stored with its expiry time
 */

class RequestCache {

    /**
     * Expiry is stored alongside the response; nothing in this class checks it, so readers must
     * compare it themselves.
     */
    data class CacheEntry(val response: DqResponse, val expires: Long)

    // Holds at most 10 entries
    val cache = LruCache<String, CacheEntry>(10)

    companion object {
        /**
         * Produces a CRC32 checksum over request details, as a hex string
         */
        fun cacheKey(request: DqRequest): String {
            val key = StringBuilder()
                    .append(request.requestType)
                    .append(request.requestBody)
                    .append(request.activation?.toString())
                    .toString()

            // Requests with equal type, body and activation text map to the same key; distinct
            // requests can still collide in the 32-bit checksum.
            val crc = CRC32()
            val bytes = key.toByteArray()
            crc.update(bytes, 0, bytes.size)
            // The hex string has no leading zeros, so key length varies.
            return java.lang.Long.toHexString(crc.value)
        }
    }
}
