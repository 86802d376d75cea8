/*
 * On a click, passes the bound collection and profile id to the handler's onCollectionOpened; a
 * null handler makes the click a no-op.
 */
package app.collections.ui

import android.view.View
import com.evsanor.pressreader.android.oem.collections.view.CollectionActionHandler
import com.evsanor.pressreader.android.oem.collections.view.CollectionsAdapter
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionClickListener(
    handler: CollectionActionHandler?,
    private val collection: Collection,
    private val profileId: String
) : View.OnClickListener {

    /**
     * Kept as CollectionActionListener, the interface CollectionActionHandler implements.
     */
    private val listener: CollectionsAdapter.CollectionActionListener? = handler

    override fun onClick(v: View?) {
        listener?.onCollectionOpened(collection, profileId)
    }

}
