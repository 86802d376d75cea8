/*
 * Lists custom categories in a RecyclerView, showing each wrapped category's display name and its
 * depth in the count view. Each bind attaches a CategoryItemClickListener, which sends the inner
 * category and this adapter's filter to listener at click time. Clicks are ignored while listener
 * is null.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R

class CustomCategoryAdapter(
    val filter: NewspaperFilter,
    private val items: ArrayList<HubItem.Category>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: OnCustomCategoryClickListener? = null

    interface OnCustomCategoryClickListener {
        fun onCustomCategoryClick(category: Category, filter: NewspaperFilter)
    }

    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_custom_category_item, parent, false
        )
        return CustomCategoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = items[position]

        holder as CustomCategoryViewHolder
        holder.title.text = category.category.displayName
        // The count view gets the category's depth as plain text, so a depth of 2 shows "2".
        holder.count.text = category.category.depth.toString()
        // A new listener per bind keeps a recycled view tied to the row it now shows.
        holder.itemView.setOnClickListener(CategoryItemClickListener(this, category))
    }

    inner class CustomCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
    }
}
