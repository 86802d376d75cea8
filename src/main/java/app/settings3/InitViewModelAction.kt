/*
 * Function object that, when invoked, launches resetActivation in the fragment view model's scope
 * on the IO dispatcher and returns without waiting.
 */
package app.settings3

import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InitViewModelAction(private val fragment: SettingsAllFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            // Running in viewModelScope ties cancellation to the view model, not to the fragment's
            // view.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.resetActivation()
            }
        }
    }
}
