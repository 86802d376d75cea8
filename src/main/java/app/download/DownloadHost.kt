/*
 * Declares the calls the library makes to whatever runs its downloads. Start takes a nullable
 * string key, while stop, change and activate take numeric ids.
 */
package app.download

/**
 * Runs the library's downloads: My Library asks it to start or stop an item's download and tells
 * it when the library changed.
 */
interface DownloadHost {
    fun startDownloadingProcess(downloadKey: String?)

    fun stopDownloadingProcess(messageId: Long)

    /** The library changed; -1 when it is not about a single item. */
    fun onChanged(itemId: Long)

    /** Stops passing an item's download events to the listener. */
    fun removeListener(listener: Any?)

    /** Starts (or resumes) the download of the item with this row id. */
    fun activate(itemId: Long)
}
