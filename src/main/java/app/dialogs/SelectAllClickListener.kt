/*
 * Adds every loaded item to the model's selection in place, then republishes the same collection
 * to selection observers.
 */
package app.dialogs

import android.view.View
import app.handlers.MyLibraryViewModel

class SelectAllClickListener(
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        val items = model.selectedItems
        items.addAll(model.itemsList)
        model.selectedItemsSubject.onNext(items)
    }
}
