/*
 * Wraps either a LibraryItem or a list of Keyframe values, and kind records which constructor ran.
 * The keyframe methods cast item to a list, and refresh and complete cast it to LibraryItem, so
 * callers must use only the group that matches the constructor. refresh and complete change the
 * item's status flag and then hand control to the subclass through onSuccess or onFailure.
 */
package app.library

import app.di5.AppRoot
import mylibrary.MyLibraryNotifier
import app.downloads.NetworkUtils
import com.airbnb.lottie.value.Keyframe
import java.util.Arrays

abstract class ItemTask {
    val item: Any
    val kind: Int

    constructor(item: LibraryItem) {
        this.item = item
        kind = LIBRARY_ITEM
    }

    constructor(values: List<Keyframe<*>>) {
        this.item = values
        kind = VALUES
    }

    fun getKeyframes(): List<Keyframe<*>> {
        return item as List<Keyframe<*>>
    }

    /**
     * True when there are no values, or just one value that is static.
     */
    fun isStatic(): Boolean {
        val values = item as List<Keyframe<*>>
        return values.isEmpty()
                || values.size == 1 && values[0].isStatic
    }

    override fun toString(): String {
        return when (kind) {
            VALUES -> {
                val builder = StringBuilder()
                val values = item as List<Keyframe<*>>
                if (!values.isEmpty()) {
                    builder.append("values=")
                            .append(Arrays.toString(values.toTypedArray()))
                }

                builder.toString()
            }
            else -> super.toString()
        }
    }

    open fun refresh(force: Boolean) {
        val item = item as LibraryItem

        // Stops when the item is downloaded or syncing, or when it is paused and force is false;
        // && binds tighter than ||, so force overrides only the pause.
        if (item.isDownloaded() || item.isSyncing() || item.isPaused && !force) {
            return
        }

        if (!item.ignoreWifiOnly
                && !NetworkUtils.isWifiConnected()
                && AppRoot.getInstance().getUserSettings().isWifiOnly()) {

            item.waitForWifi()
        } else {
            // Mark the item as in progress
            item.status.set(item.status.get() or 2)
        }

        onSuccess()
    }

    open fun complete() {
        val item = item as LibraryItem

        // Only a syncing item is finished: its listener is cleared, bit 2 is removed from its
        // status, the change is announced with the row id, and then onFailure runs.
        if (!item.isSyncing()) {
            return
        }

        item.clearListener()
        item.status.set(item.status.get() and 2.inv())

        MyLibraryNotifier.onStatusChanged(item.status.get(), item.rowId)

        onFailure()
    }

    abstract fun onSuccess()
    abstract fun onFailure()

    companion object {
        private val LIBRARY_ITEM = 0
        private val VALUES = 1
    }
}
