/*
 * Shows each interest as a plain TextView built in code, with no layout inflated; ListAdapter
 * diffs each submitted list with the callback it is given.
 */
package app.feed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article2.Tag
import app.config.DisplayUtils
import catalog2.Interest

/**
 * The interests of the home feed's carousel, one label each; a click opens the interest's section.
 */
class InterestsAdapter(
    private val holder: InterestsCarouselHolder,
    diffCallback: DiffUtil.ItemCallback<Interest>
) : ListAdapter<Interest, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 12dp on every side, converted once per created label.
        val padding = DisplayUtils.dpToPx(12)
        val label = TextView(parent.context).apply { setPadding(padding, padding, padding, padding) }
        return object : RecyclerView.ViewHolder(label) {}
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val interest = getItem(position)
        (viewHolder.itemView as TextView).text = interest.name
        // A new listener on every bind replaces the previous one, so a recycled label opens the
        // interest it now shows; the Tag carries that interest's id and name.
        viewHolder.itemView.setOnClickListener(SectionClickListener(holder, Tag(interest.id, interest.name, 0.0)))
    }
}
