/*
 * A single process-wide instance tracks which issues are being written, while the static writeBag
 * does the file work for any caller.
 */
package app.ads

import timber.log.Timber
import java.io.File
import java.util.Collections

/**
 * Writes the advertisement bags of downloaded issues; inProgress holds the ids of issues whose bags
 * are being written.
 */
class AdvertisementCache {
    /**
     * A synchronized set, so several download threads can add and remove ids at once; being a
     * HashSet of String?, it also accepts a null id.
     */
    val inProgress: MutableSet<String?> = Collections.synchronizedSet(HashSet())

    companion object {
        @JvmField
        val instance = AdvertisementCache()

        /** Writes the bag as UTF-8 text, replacing the file; a failure is logged. */
        @JvmStatic
        fun writeBag(file: File, bag: String?) {
            try {
                // Missing parent folders are created first, so the write does not fail because the
                // issue folder is missing.
                file.parentFile?.mkdirs()
                // A null bag still leaves an empty file behind instead of no file.
                file.writeText(bag ?: "")
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
