/*
 * Applies the tapped server option. The change runs on the IO dispatcher through updateService,
 * while the row text updates at once.
 */
package app.settings3

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServiceOptionClickListener(
    private val options: Array<String>,
    private val fragment: SettingsAllFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val service = options[which]

        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            updateService(viewModel, service)
        }

        // Set without waiting for the coroutine, so it shows the choice even if setServerMode
        // fails.
        fragment.binding.primarySection.settingSeventh.setDescription(service)
        dialog.dismiss()
    }
}
