/*
 * Maps an adapter position to the view holder bound there, or null when the RecyclerView has none
 * at that position.
 */
package app.search.listener

import androidx.recyclerview.widget.RecyclerView

class ViewHolderLookup(val recyclerView: RecyclerView) : (Int) -> RecyclerView.ViewHolder? {
    override fun invoke(position: Int): RecyclerView.ViewHolder? {
        return recyclerView.findViewHolderForAdapterPosition(position)
    }

}
