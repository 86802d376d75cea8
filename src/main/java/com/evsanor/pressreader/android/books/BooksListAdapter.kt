/*
 * Adapts the items list to RecyclerView rows, one BooksListItemView per item, all sharing one
 * listener. When a row is recycled, its inner scroll state is saved under the item's section name,
 * and the next bind of that section hands the state back to the row.
 */
package com.evsanor.pressreader.android.books

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.books.BooksListItem

/**
 * The books screens' sections, one [BooksListItemView] a row; each row's horizontal scroll
 * position is kept (by section name) while the row is off screen.
 */
class BooksListAdapter(private val listener: BooksListItemView.Listener) :
    RecyclerView.Adapter<BooksListAdapter.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter; the caller has to.
     */
    var items: List<BooksListItem> = emptyList()

    /**
     * Keyed by section name, so items with equal names, or with null names, share one saved state.
     */
    private val rowStates = HashMap<String?, Parcelable?>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = BooksListItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.listener = listener
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.view.bindItem(item, rowStates[item.sectionName])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        val position = holder.bindingAdapterPosition
        // Skips NO_POSITION (-1) holders, whose item is already gone, and positions past a list
        // that has since shrunk.
        if (position in items.indices) {
            rowStates[items[position].sectionName] = holder.view.getRecyclerState()
        }
    }

    class ViewHolder(val view: BooksListItemView) : RecyclerView.ViewHolder(view)
}
