/*
 * ListAdapter that shows each Interest as a text cell and reports taps to the TagsPanel listener
 * as Tag objects built from the interest's id and name. The given DiffUtil callback decides which
 * cells rebind when a new list is submitted.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article2.Tag
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import catalog2.Interest
import com.evsanor.theborneopost.android.R

class InterestCellAdapter(
        private val listener: TagsPanel.TagClickListener,
        diffCallback: DiffUtil.ItemCallback<Interest>
) : ListAdapter<Interest, RecyclerView.ViewHolder>(diffCallback) {

    class InterestCellViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_section_interest_cell, parent, false)
        return InterestCellViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)
        // The Tag is built on each bind and captured by the click lambda below, so a recycled cell
        // reports the item it shows now, not an earlier one.
        val tag = Tag(model.id, model.name, 0.0)
        // The holder keeps no view references, so the text view is looked up again on every bind.
        val textView = holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text)
        textView.text = model.name
        textView.setOnClickListener { listener.onTagClick(tag) }

    }

}
