/*
 * Adapts CollectionsAdapter for a list of labels: rows use the labels_list_label layout, the add
 * title is my_collections, checkboxes stay hidden, and a chosen collection is posted as an
 * IndexedCollection instead of being handled in place.
 */
package app.collectiondialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R
import app.reading2.IndexedCollection
import app.article2.Issue
import articles2.PageSet

/**
 * Adapter for collections list
 */
open class CollectionsAdapter2 : CollectionsAdapter {

    /**
     * Passes every argument to CollectionsAdapter unchanged, including nulls.
     */
    constructor(
        collectionsList: MutableList<Collection>?,
        issue: Issue?,
        pageNumbers: Set<Int>?,
        noPageSet: PageSet?,
        showCreateItem: Boolean
    ) : super(collectionsList, issue, pageNumbers, noPageSet, showCreateItem)

    final override fun createLabelHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.labels_list_label, parent, false)
        // Each label row gets a CollectionViewHolder, so the binding and selection rules below
        // apply to it.
        return CollectionViewHolder(view)
    }

    final override fun getAddTitleRes(): Int {
        return R.string.my_collections
    }

    /**
     * Built from the runtime class name, so a subclass shows its own name, plus itemCount at the
     * time of the call.
     */
    final override fun toString(): String {
        return " Adapter " + javaClass.name +
                " CollectionsAdapter" + " Count " + itemCount
    }

    inner class CollectionViewHolder(itemView: View) : CollectionHolder(itemView) {
        override fun bindItem(position: Int) {
            super.bindItem(position)
            // Set after super.bindItem so it overrides whatever visibility the base binding gave
            // checkBox.
            checkBox.visibility = View.GONE
        }

        override fun onCollectionSelected(collection: Collection) {
            // Posts code 4, unlike the 3 from CollectionClickListener; nothing else is done with
            // the selection here.
            ServiceLocator.instance.post(
                IndexedCollection(
                    4,
                    collection
                )
            )
        }
    }
}
