package app.settings3

import android.content.DialogInterface
import app.downloads.BooleanHolder
import app.downloads.OrderHelper
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import java.io.File

class FileDeleteClickListener(
    private val kind: Int,
    private val target: Any,
    private val payload: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind){
            0 ->{
            val fragment = target as SettingsAllFragment
            val viewModel = fragment.viewModel
                val directory = payload as File?
                viewModel.settingsRepository.setStorageDirectory( directory )
            fragment.updateStoragePathDescription()
            dialog.dismiss()
            }

            else -> {
                val helper = target as OrderHelper
                val holder = payload as BooleanHolder<Boolean>

                // The flag is set even when the activity is finishing, so in that case the result
                // is never dispatched.
                if (!holder.value) {
                holder.value = true

                if (!helper.activity.isFinishing) {
                    dialog.dismiss()
                    helper.inProgress = false
                    helper.dispatchResult(false)
                }
                }
                }
        }
    }
}
