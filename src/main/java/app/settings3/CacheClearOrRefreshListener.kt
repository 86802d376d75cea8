/*
 * Handles two dialogs, chosen by kind. Kind 0 reads the checked option from a settings list dialog
 * and then clears caches, refreshes the library or wipes all app data. Any other kind resets a
 * library item's sync state. The target is cast to the type its kind expects, so a mismatched pair
 * throws ClassCastException.
 */
package app.settings3

import android.app.ActivityManager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.downloads.NetworkUtils
import app.downloads.StorageUtils
import app.library.LibraryItem
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

class CacheClearOrRefreshListener(
    private val kind: Int,
    private val target: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as SettingsAllFragment
                val listView = (dialog as AlertDialog).listView
                // Uses the list's checked position: which is the positive button here, not an
                // option.
                when(listView.checkedItemPosition) {
                    0 -> {
                        val context = StorageUtils.context
                        context.cacheDir.deleteRecursively()
                        context.externalCacheDir?.deleteRecursively()
                    }

                    1 -> {
                        val viewModel = fragment.viewModel
                        val context = StorageUtils.context
                        context.cacheDir.deleteRecursively()
                        context.externalCacheDir?.deleteRecursively()
                        // Option 1 does option 0's cache wipe plus a library refresh.
                        viewModel.settingsRepository.refreshMyLibrary()
                    }

                    2 -> {
                        val requestContext = fragment.requireContext()
                        val manager = ContextCompat.getSystemService(requestContext, ActivityManager::class.java)
                        // Android deletes all of the app's data and stops the app. Nothing happens
                        // if the service is unavailable.
                        manager?.clearApplicationUserData()
                    }
                }
                dialog.dismiss()
            }

            else -> {
                val item = target as LibraryItem
                // Resets only when the item is not busy, the device is online and it is still
                // syncing.
                if (!item.isBusy && NetworkUtils.isOnline() && item.isSyncing()) item.resetState()
            }
        }
    }
}
