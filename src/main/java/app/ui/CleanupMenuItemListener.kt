/*
 * Handles the edit entry of the cleanup menu by closing the popup and switching the fragment's
 * view model into edit mode.
 */
package app.ui

import app.menu.MenuItem2
import app.ui2.ThemedListPopup
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment

class CleanupMenuItemListener(
    private val dialogs: ThemedListPopup,
    private val fragment: OemMyLibrarySeeAllFragment
) : MenuItem2.ChoiceListener {
    override fun onChoice(position: Int) {
        dialogs.dismiss()
        val viewModel = fragment.viewModel
        // The flag is set before true is emitted on the subject, so subscribers that read
        // isEditMode during the emission see the new state.
        viewModel.isEditMode = true
        viewModel.editModeSubject.onNext(true)
        // If edit mode is off, clear the selection
        if (!viewModel.isEditMode) {
            viewModel.selectedItems.clear()
        }
    }
}
