/*
 * Keeps the library item given and derives a state from it: no item gives None, a downloaded one
 * Ready, a downloading one Downloading, anything else Cloud. reset returns to None, and nothing
 * here sets Disabled or Error.
 */
package com.evsanor.pressreader.android.thumbnail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.bookflow.ClonableItem

/**
 * The download indicator of an order screen: it follows the library item of the issue being
 * ordered and tells its download state.
 */
class NewspaperDownloadProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class DownloadProgressState { None, Disabled, Cloud, Downloading, Ready, Error }

    var state = DownloadProgressState.None

    var myLibraryGroupItem: ClonableItem? = null
        private set

    fun setMylibraryGroup(group: ClonableItem?) {
        myLibraryGroupItem = group
        val item = group?.item
        state = when {
            item == null -> DownloadProgressState.None
            // Downloaded is tested before downloading, so an item reporting both counts as Ready.
            item.isDownloaded() -> DownloadProgressState.Ready
            item.isDownloading() -> DownloadProgressState.Downloading
            else -> DownloadProgressState.Cloud
        }
    }

    /** Forgets the item, as when a purchase is cancelled. */
    fun reset() {
        myLibraryGroupItem = null
        state = DownloadProgressState.None
    }
}
