/*
 * Maps RecyclerView's flat positions onto groups and children. ExpandableList keeps one expanded
 * flag per group and turns a flat position into a ListPosition by walking the groups. Header
 * holders get the adapter as their click listener, so a header click reaches onGroupClick. There
 * the flag flips, and the inserted or removed child rows go out through the Notifier in state.
 * Subclasses only create and bind the two holder kinds, while view types, counts and the expand
 * icon are handled here.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import viewholders.BaseViewHolder

/**
 * A list of groups: each group shows its header row, and its child rows below it while it is
 * expanded. Adapter positions ("flat" positions) count header rows and visible child rows.
 */
abstract class ExpandableRecyclerAdapter<GVH : BaseViewHolder, CVH : viewholder.BaseViewHolder>(
    groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BaseViewHolder.OnGroupClickListener {

    /** A flat position as a group and, for a child row, the child's index (-1 for the header). */
    class ListPosition(val groupIndex: Int, val childIndex: Int)

    /** The groups and which of them are expanded; all start collapsed. */
    class ExpandableList(val groups: List<ExpandableGroup<*>>) {
        val expandedFlags = BooleanArray(groups.size)

        /** Rows the group shows: its header, plus its children while expanded. */
        fun getVisibleCount(groupIndex: Int): Int =
            if (expandedFlags[groupIndex]) groups[groupIndex].items.size + 1 else 1

        /**
         * Walks the groups in order, subtracting each one's visible rows. With two groups of 2 and
         * 3 children and only the first expanded, the counts are 3 and 1. Position 2 then gives
         * group 0, child 1, and position 3 gives group 1, header (-1).
         */
        fun getListPosition(flatPos: Int): ListPosition {
            var remaining = flatPos
            for (index in groups.indices) {
                val count = getVisibleCount(index)
                if (remaining < count) return ListPosition(index, remaining - 1)
                remaining -= count
            }
            // A position at or past the visible total throws.
            throw IndexOutOfBoundsException("No row at $flatPos")
        }

        /**
         * Recomputed on every read, so it always matches the current flags.
         */
        val visibleCount: Int get() = groups.indices.sumOf { getVisibleCount(it) }
    }

    /** Told which rows appear or disappear when a group expands or collapses. */
    interface Notifier {
        fun onRangeInserted(positionStart: Int, itemCount: Int)
        fun onRangeRemoved(positionStart: Int, itemCount: Int)
    }

    class ExpansionState(val flatList: ExpandableList, var notifier: Notifier?)

    val flatList = ExpandableList(groups)

    /**
     * Forwards to RecyclerView's range notifications, so expanding or collapsing updates only the
     * affected rows. With state.notifier set to null, the flags still change but nothing is
     * notified.
     */
    val state = ExpansionState(flatList, object : Notifier {
        override fun onRangeInserted(positionStart: Int, itemCount: Int) =
            notifyItemRangeInserted(positionStart, itemCount)

        override fun onRangeRemoved(positionStart: Int, itemCount: Int) =
            notifyItemRangeRemoved(positionStart, itemCount)
    })

    abstract fun onCreateGroupViewHolder(parent: ViewGroup): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup): CVH

    abstract fun onBindGroupViewHolder(holder: GVH, group: ExpandableGroup<*>)

    abstract fun onBindChildViewHolder(holder: CVH, group: ExpandableGroup<*>, childIndex: Int)

    /** Expands a collapsed group or collapses an expanded one; true when it was expanded. */
    override fun onGroupClick(flatPos: Int): Boolean {
        val groupIndex = flatList.getListPosition(flatPos).groupIndex
        val wasExpanded = flatList.expandedFlags[groupIndex]
        val childCount = flatList.groups[groupIndex].items.size
        // The flag flips before notifying, so getItemCount already returns the new total when
        // RecyclerView reacts. flatPos is taken to be the header's own position, since the
        // children start right after it.
        flatList.expandedFlags[groupIndex] = !wasExpanded
        if (wasExpanded) {
            state.notifier?.onRangeRemoved(flatPos + 1, childCount)
        } else {
            state.notifier?.onRangeInserted(flatPos + 1, childCount)
        }
        return wasExpanded
    }

    override fun getItemCount(): Int = flatList.visibleCount

    override fun getItemViewType(position: Int): Int =
        if (flatList.getListPosition(position).childIndex < 0) GROUP_VIEW_TYPE else CHILD_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP_VIEW_TYPE) onCreateGroupViewHolder(parent).also { it.listener = this }
        else onCreateChildViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listPosition = flatList.getListPosition(position)
        val group = flatList.groups[listPosition.groupIndex]
        if (listPosition.childIndex < 0) {
            val groupHolder = holder as GVH
            onBindGroupViewHolder(groupHolder, group)
            // The icon is set on every bind, so a recycled header always shows its own group's
            // state.
            if (flatList.expandedFlags[listPosition.groupIndex]) groupHolder.expandIcon() else groupHolder.collapseIcon()
        } else {
            onBindChildViewHolder(holder as CVH, group, listPosition.childIndex)
        }
    }

    companion object {
        const val CHILD_VIEW_TYPE = 1
        const val GROUP_VIEW_TYPE = 2
    }
}
