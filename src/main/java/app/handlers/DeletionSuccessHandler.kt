package app.handlers

import app.library.LibraryItem

/** After a deletion the selection is empty and the list shows the items left. */
class DeletionSuccessHandler(@JvmField val kind: Int, @JvmField val model: MyLibraryViewModel) : (List<LibraryItem>) -> Unit {
    override fun invoke(items: List<LibraryItem>) {
        model.selectedItems.clear()
        model.selectedItemsSubject.onNext(model.selectedItems)
        model.itemsSubject.onNext(items)
    }
}
