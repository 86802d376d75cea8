/*
 * On a click, asks the holder's adapter to redraw the row at the stored position, then posts the
 * clicked collection through ServiceLocator.
 */
package app.collectiondialog

import android.view.View
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.reading2.IndexedCollection

class CollectionClickListener(
    val owner: CollectionsAdapter.CollectionHolder,
    val position: Int,
    val collection: Collection,
) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.adapter.notifyItemChanged(position)
        // Code 3 sets this post apart from the code 4 that CollectionsAdapter2's holder posts for
        // the same event type.
        ServiceLocator.instance.post(IndexedCollection(3, collection))
    }
}
