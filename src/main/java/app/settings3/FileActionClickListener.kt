/*
 * Handles two dialogs, chosen by kind. Kind 0 applies a chosen storage directory and moves
 * downloaded newspapers there in the background. Any other kind ends an OrderHelper flow with a
 * false result.
 */
package app.settings3

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.downloads.BooleanHolder
import app.downloads.OrderHelper
import app.downloads.StorageUtils
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class FileActionClickListener(
    private val kind: Int,
    private val target: Any,
    private val payload: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            0 -> {
                val fragment = target as SettingsAllFragment
                val viewModel = fragment.viewModel
                val repository = viewModel.settingsRepository
                // Null is stored as is, and the move below then targets the internal directory.
                val directory = payload as File?
                repository.setSelectedDirectory( directory )
                fragment.updateStoragePathDescription()
                // The move runs on the IO dispatcher in the view model's scope, so it outlives the
                // dialog and the click returns at once.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.moveNewspaper(directory ?: StorageUtils.getInternalDirectory(fragment.requireContext()))
                }
                dialog.dismiss()
            }

            else -> {
                val helper = target as OrderHelper
                val holder = payload as BooleanHolder<Boolean>

                // The shared holder lets only the first click through; later clicks find it true
                // and do nothing.
                if (!holder.value) {
                holder.value = true
                dialog.dismiss()
                helper.inProgress = false

                helper.dispatchResult(false)
                }
            }
        }
    }
}
