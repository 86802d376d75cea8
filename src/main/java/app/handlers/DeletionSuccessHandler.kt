/*
 * Clears the selection, publishes the now empty set through selectedItemsSubject so selection
 * observers see it, then hands the remaining items to a kind-0 ResultMapper, as a reload would.
 */
package app.handlers

import app.library.LibraryItem

/**
 * After a deletion the selection is empty, and the items left arrive as a reload's do (ResultMapper's kind 0):
 * the loading flag a long click raised, the selection mode, drops and the list shows them.
 */
class DeletionSuccessHandler(@JvmField val kind: Int, @JvmField val model: MyLibraryViewModel) : (List<LibraryItem>) -> Unit {
    override fun invoke(items: List<LibraryItem>) {
        model.selectedItems.clear()
        model.selectedItemsSubject.onNext(model.selectedItems)
        ResultMapper(0, model).invoke(items)
    }
}
