/*
 * The item is nullable, so callers must handle a screen that shows none.
 */
package app.reader

import app.bookflow.ClonableItem

/**
 * A screen that follows the download of a library item: the library asks it for the item it
 * shows and tells it when that item's download is reset.
 */
interface ReaderView {
    fun getMyLibraryGroupItem(): ClonableItem?

    fun onDownloadReset()
}
