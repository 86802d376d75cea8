/*
 * Leaves edit mode on click and announces false to edit-mode observers, then empties the selection
 * and republishes it.
 */
package app.dialogs

import android.view.View
import app.handlers.MyLibraryViewModel

class ClearSelectionClickListener(
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        model.isEditMode = false
        model.editModeSubject.onNext(false)
        // isEditMode was set to false just above, so this branch runs on every click.
        if(!model.isEditMode)
        {
            model.selectedItems.clear()
            model.selectedItemsSubject.onNext(model.selectedItems)
        }
    }
}
