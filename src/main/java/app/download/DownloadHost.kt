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
}
