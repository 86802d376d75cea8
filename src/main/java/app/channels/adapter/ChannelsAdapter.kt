/*
 * A RecyclerView adapter that draws every row in one plain text layout and tells rows apart by
 * their class: channel rows show the title in normal type and respond to taps, while all other
 * rows show their value in bold and do nothing. setItems is the only way the rows change, and it
 * redraws the whole list.
 */
package app.channels.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.channels.ChannelsItemView
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * The channel picker's list: section titles (TextItem) and the titles of the channels under them
 * (NewspaperItem); a tapped channel goes to [listener].
 */
class ChannelsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface NewspaperListener {
        fun onNewspaperSelected(newspaper: Issue)
    }

    /**
     * Read when the tap happens, so a listener set after binding still gets taps.
     */
    var listener: NewspaperListener? = null

    private var items: List<ChannelsItemView<*>> = emptyList()

    /** Replaces the rows; null clears them. */
    fun setItems(newItems: List<*>?) {
        // Entries that are not ChannelsItemView are dropped without notice, so positions count
        // only the rows that are kept.
        items = newItems.orEmpty().filterIsInstance<ChannelsItemView<*>>()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row's own type serves as the view type, though every type shares one layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        // The holder adds nothing of its own; binding casts itemView to the TextView that
        // simple_list_item_1 inflates.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        when (val item = items[position]) {
            is ChannelsItemView.NewspaperItem -> {
                text.text = item.value.title
                text.setTypeface(null, Typeface.NORMAL)
                text.setOnClickListener { listener?.onNewspaperSelected(item.value) }
            }
            else -> {
                // A null value shows as empty text.
                text.text = item.value?.toString()
                text.setTypeface(null, Typeface.BOLD)
                // Holders are recycled, so without this a section row that reuses a channel's view
                // would still open that channel.
                text.setOnClickListener(null)
            }
        }
    }
}
