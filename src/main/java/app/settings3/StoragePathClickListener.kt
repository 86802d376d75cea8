/*
 * Handles a pick in the storage-location list dialog. It reads the chosen StorageItem and maps the
 * default entry to a null directory. When the library is empty the directory is applied at once;
 * otherwise a yes/no dialog asks whether to move the files. Both buttons receive the same target
 * directory, yes through FileActionClickListener and no through FileDeleteClickListener.
 */
package app.settings3

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import storage.StorageItem
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import com.evsanor.theborneopost.android.R
import java.io.File
import storage.ui.StorageListAdapter

internal class StoragePathClickListener(
    private val adapter: StorageListAdapter,
    private val fragment: SettingsAllFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // which is the tapped row's position and is used directly as an index into the adapter's
        // items.
        val path = adapter.items[which].value
        // Items that are not a StorageItem are ignored, and the list dialog has already been
        // dismissed.
        if (path is StorageItem) {
            // Null selects the default location, so a default item never stores its own file.
            val targetDir = if (path.isDefault) null else path.file
            with(fragment) {
                // Switch the path right away when nothing has to be moved, otherwise ask first.
                if (viewModel.settingsRepository.isLibraryEmpty()) {
                    fragment.viewModel.settingsRepository.setSelectedDirectory(targetDir)
                    // Refreshes the shown path right after the repository update.
                    updateStoragePathDescription()
                } else {
                    // No dialog is shown if the fragment has no activity.
                    activity?.let {
                        with(AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)) {
                            setTitle(R.string.data_storage_path)
                            setMessage("${getString(R.string.do_you_want_move_files)}\n${path.title}")
                            setPositiveButton(R.string.btn_yes,
                                FileActionClickListener(0, fragment, targetDir)
                            )
                            setNegativeButton(R.string.btn_no,
                                FileDeleteClickListener(0, fragment, targetDir)
                            )
                            create().show()
                        }
                    }
                }
            }
        }
    }
}
