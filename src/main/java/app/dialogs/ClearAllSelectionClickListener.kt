/*
 * Empties the model's selected-items collection in place, then republishes that same collection to
 * selection observers on each click.
 */
package app.dialogs

import android.view.View
import app.handlers.MyLibraryViewModel

class ClearAllSelectionClickListener(
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        val items = model.selectedItems
        items.clear()
        model.selectedItemsSubject.onNext(items)
    }
}
