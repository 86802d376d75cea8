/*
 * Handles collection-menu choices for a BookmarkEditDialog as a Consumer, or forwards paired
 * values to a stored function as a BiConsumer. The emitted IndexedCollection's index picks the
 * action, and all work goes through the dialog's views and state.
 */
package app.config

import android.view.View
import app.collections.BookmarkEditDialog
import app.reading2.IndexedCollection
import com.evsanor.theborneopost.android.R
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

class CollectionViewUpdater(private val target: Any) : BiConsumer<Any?, Any?>, Consumer<Any> {

    override fun accept(first: Any?, second: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as ((Any?, Any?) -> Unit)).invoke(first, second)
    }

    override fun accept(value: Any) {
        val indexedCollection = value as IndexedCollection
        val bookmarkEditDialog = target as BookmarkEditDialog
        val collection = indexedCollection.collection
        // Indexes 2, 4 and any unlisted value do nothing.
        when (indexedCollection.index) {
            // Index 0 deletes the chosen collection, passing null and false as the other two
            // arguments.
            0 -> bookmarkEditDialog.deleteCollection(collection, null, false)
            // Index 1 opens a blank edit form: the name is cleared, any error is removed, and the
            // delete button stays hidden.
            1 -> {
                bookmarkEditDialog.setViewState(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options)
                bookmarkEditDialog.labelName.editText?.setText(null)
                bookmarkEditDialog.labelName.error = null
                bookmarkEditDialog.deleteLabelButton.visibility = View.GONE
            }
            // Index 3 resets the form as index 1 does, then fills it from the chosen collection,
            // so stale text or errors never carry over.
            3 -> {
                bookmarkEditDialog.setViewState(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options)
                bookmarkEditDialog.labelName.editText?.setText(null)
                bookmarkEditDialog.labelName.error = null
                bookmarkEditDialog.deleteLabelButton.visibility = View.GONE
                // Only collections of type 2 offer delete; for example, type 1 leaves the button
                // GONE.
                val deleteVisibility = if (collection.type == 2) View.VISIBLE else View.GONE
                bookmarkEditDialog.deleteLabelButton.visibility = deleteVisibility
                bookmarkEditDialog.labelName.editText?.setText(collection.name)
                bookmarkEditDialog.labelName.error = null
                bookmarkEditDialog.labelMakePublic.isChecked = collection.isPublic
                // Keeping the collection on the dialog marks the form as editing this one rather
                // than creating a new one.
                bookmarkEditDialog.collection = collection
            }
            // Index 5 only refreshes the save button.
            5 -> bookmarkEditDialog.updateSaveButton()
        }
    }
}
