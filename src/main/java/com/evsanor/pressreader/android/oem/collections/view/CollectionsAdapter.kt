/*
 * Shows collections as an expandable list. Group rows show their title, and child rows show a
 * collection name and report a tap through listener. A click on a group row toggles expansion when
 * any of its collection names contains a slash. Otherwise the click selects the group's first
 * collection at once.
 */
package com.evsanor.pressreader.android.oem.collections.view

import adapter.ExpandableRecyclerAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import app.collections.ui.CollectionHeaderViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import com.evsanor.theborneopost.android.R

class CollectionsAdapter(groups: List<ExpandableGroup<*>>)
    : ExpandableRecyclerAdapter<CollectionHeaderViewHolder, TitleViewHolder>(groups) {

    /**
     * This must be set before any selection click, since both selection paths unwrap it with !!
     * and throw if it is still null.
     */
    var profileId: String? = null

    /**
     * When this is null, taps are ignored.
     */
    var listener: CollectionActionListener? = null

    override fun onCreateGroupViewHolder(parent: ViewGroup) = CollectionHeaderViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.collections_group_item, parent, false))

    override fun onCreateChildViewHolder(parent: ViewGroup) = TitleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.collections_child_item, parent, false))

    override fun onBindGroupViewHolder(holder: CollectionHeaderViewHolder, group: ExpandableGroup<*>) {
        holder.titleView.text = group.title
    }

    /** A child row selects its collection, as a group of one does. */
    override fun onBindChildViewHolder(holder: TitleViewHolder, group: ExpandableGroup<*>, childIndex: Int) {
        // Every child item is cast to Collection, so any other item type throws
        // ClassCastException.
        val collection = group.items[childIndex] as Collection
        holder.titleView.text = collection.name
        holder.itemView.setOnClickListener { listener?.onCollectionSelected(collection, profileId!!) }
    }

    override fun onGroupClick(flatPos: Int): Boolean {
        val listPos = flatList.getListPosition(flatPos)
        val group = flatList.groups[listPos.groupIndex]
        val items = group.items

        // Groups holding nested collection paths expand or collapse; any other group selects its first collection
        if (items.any { (it as Collection).name.contains('/') }) {
            val stateList = state.flatList
            val statePos = stateList.getListPosition(flatPos)
            val isExpanded = stateList.expandedFlags[statePos.groupIndex]
            val notifier = state.notifier
            // The visible rows of all earlier groups give this group's header position. For
            // example, if the earlier groups show 1 row and 4 rows, the header sits at flat index
            // 5 and its children are inserted or removed from index 6.
            val varCount = (0 until statePos.groupIndex).sumOf { stateList.getVisibleCount(it) }
            if (isExpanded) {
                stateList.expandedFlags[statePos.groupIndex] = false
                // The removed count is the group's full item count, matching what the insert path
                // added.
                notifier?.onRangeRemoved(varCount + 1, stateList.groups[statePos.groupIndex].items.size)
            } else {
                stateList.expandedFlags[statePos.groupIndex] = true
                notifier?.onRangeInserted(varCount + 1, stateList.groups[statePos.groupIndex].items.size)
            }
            // This returns the state before the click, so true means the group has just been
            // collapsed.
            return isExpanded
        }
        // An empty group makes first() throw NoSuchElementException.
        listener?.onCollectionSelected(items.first() as Collection, profileId!!)
        return false
    }

    /**
     * CollectionsAdapter calls only onCollectionSelected. onCollectionOpened is declared for other
     * callers.
     */
    interface CollectionActionListener {
        fun onCollectionSelected(collection: Collection, profileId: String)
        fun onCollectionOpened(collection: Collection, profileId: String)
    }

}
