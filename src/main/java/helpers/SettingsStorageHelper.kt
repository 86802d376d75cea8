/*
 * Builds the storage menu of the settings screen from the app's internal directory and its
 * external files directories, and marks the directory saved in the settings.
 */
package helpers

import android.content.Context
import android.text.format.Formatter
import app.config.AppSettings
import app.downloads.StorageUtils
import app.menu.MenuItem2
import com.evsanor.theborneopost.android.R
import storage.StorageItem
import javax.inject.Inject

/**
 * Lists the storage locations offered on the settings screen: the default internal storage, then
 * each mounted external files directory, with its free space; the one in use is checked.
 */
class SettingsStorageHelper @Inject constructor(
    private val context: Context,
    private val userSettings: AppSettings,
) {
    fun getStorageItemList(): List<MenuItem2> {
        val selected = userSettings.selectedDir
        val internal = StorageUtils.getInternalDirectory(context)
        // Directories of storage that is not available come back as null and are dropped.
        val locations = listOf(StorageItem(context.getString(R.string.default_storage), internal, true)) +
            context.getExternalFilesDirs(null).filterNotNull().map { StorageItem(it.absolutePath, it, false) }
        // Each location becomes a menu item that carries the location as its value, with the size
        // from getStorageSize formatted as short text. With no saved directory only the default
        // item is checked; otherwise the item whose path equals the saved one is checked.
        return locations.map { location ->
            MenuItem2(
                0,
                location.title,
                Formatter.formatShortFileSize(context, StorageUtils.getStorageSize(location.file, false)),
                if (location.isDefault) selected == null else location.file == selected,
                null
            ).apply { value = location }
        }
    }
}
