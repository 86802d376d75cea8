/*
 * Shows book categories, each row giving the category name and its optional count. A tapped row is
 * reported through listener together with the filter passed to the constructor. Every row uses one
 * layout, and onBindViewHolder attaches a fresh BookCategoryClickListener for the bound category;
 * that listener reads listener and filter only when the row is clicked.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R

class BookCategoryAdapter(private val categories: List<BooksListHeader>,
                          val filter: NewspaperFilter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: BookCategoryListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookCategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.local_store_book_category_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as BookCategoryViewHolder) {
            val bookCategory = categories[position]
            // The listener is replaced on every bind so that a recycled row reports its current
            // category.
            holder.itemView.setOnClickListener(
                BookCategoryClickListener(
                    this@BookCategoryAdapter,
                    bookCategory
                )
            )

            titleView.text = bookCategory.name
            // A null count shows an empty label rather than the text null.
            countView.text = bookCategory.count?.toString() ?: ""
        }

    }

    override fun getItemCount(): Int {
        return categories.size
    }

    interface BookCategoryListener {
        fun onCategoryClicked(category: BooksListHeader, filter: NewspaperFilter)
    }

    inner class BookCategoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val countView = itemView.findViewById<TextView>(R.id.count)
    }
}
