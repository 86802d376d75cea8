/*
 * Kind 0 forwards each emission to a stored function. Any other kind takes the list of
 * collections, loads it into the dialog's adapter and shows the bookmarks view.
 */
package app.config

import app.collections.BookmarkEditDialog
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Consumer

class ListAdapterConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") (target as ((Any) -> Unit)).invoke(value)
            else -> {
                // The adapter is notified after the list is replaced so the view redraws with the
                // new items.
                @Suppress("UNCHECKED_CAST")
                val collections = value as List<Collection?>
                val bookmarkEditDialog = target as BookmarkEditDialog
                val collectionAdapter = bookmarkEditDialog.adapter
                collectionAdapter.setCollections(collections)
                collectionAdapter.notifyDataSetChanged()
                bookmarkEditDialog.showBookmarks()
            }
        }
    }
}
