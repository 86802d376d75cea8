/*
 * Turns the sections list, which bind replaces, into rows. Each row shows the section title with
 * its page range, or a formatted page label when there is no title. It attaches a listener that
 * reports the row's section and marks selected rows.
 */
package app.toc

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article2.PageSection
import com.evsanor.theborneopost.android.R

class TocPopupAdapter(
    val listener: TocSelectionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var sections: List<PageSection> = emptyList()

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as TocItemViewHolder
        val section = sections[position]
        val title: String? = section.startPage.section
        val pagesView: TextView? = item.pagesView
        val titleView: TextView? = item.titleView
        // Titled sections show a page-index range: start 3 and end 5 give "3 - 5", while start and
        // end both 4 give "4".
        if (title != null && title.isNotEmpty()) {
            titleView?.text = title
            val start: Int = section.startPage.pageIndex
            val end: Int = section.endPage.pageIndex
            pagesView?.text = if (start == end) "${start}" else "${start} - ${end}"
        } else {
            // Untitled sections show R.string.toc_page_number filled with the start page's label.
            // The pages text is cleared so a recycled row keeps no old range.
            val format: String? =
                titleView?.context?.getString(R.string.toc_page_number)
            format?.let { titleView?.text = String.format(it, section.startPage.pageLabel) }
            pagesView?.text = ""
        }

        // A new listener on every bind keeps recycled rows reporting their current section.
        item.itemView.setOnClickListener(SectionClickListener(listener, section))

        // Set on every bind so recycled rows do not keep an old highlight.
        titleView?.isSelected = section.selected
        pagesView?.isSelected = section.selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.toc_item, parent, false)
        return TocItemViewHolder(view)
    }

    interface SectionSelectListener {
        fun onSectionSelected(section: PageSection)
    }
}
