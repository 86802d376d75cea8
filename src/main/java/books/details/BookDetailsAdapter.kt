/*
 * Shows a list of book detail rows in a RecyclerView, each drawn by a BookDetailsCell. Each
 * DetailsItem subtype carries one value. Binding checks the subtype, formats the value as text and
 * pairs it with a localized label. Every field except pages and release year is given the smaller
 * title text size. There is one view type, so any holder can be bound to any position.
 */
package books.details

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.publications.books.view.BookDetailsCell
import com.evsanor.theborneopost.android.R

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class BookDetailsAdapter(private val items: ArrayList<DetailsItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each subtype holds the single value shown for that kind of detail.
     */
    sealed class DetailsItem {
        data class Pages(val pages: Int) : DetailsItem()
        data class Released(val date: Date) : DetailsItem()
        data class Publisher(val name: String) : DetailsItem()
        data class Language(val langCode: String) : DetailsItem()
        data class Isbn(val code: String) : DetailsItem()
        data class Seller(val name: String) : DetailsItem()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookDetailsViewHolder(BookDetailsCell(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds every holder around a BookDetailsCell.
        val cell = holder.itemView as BookDetailsCell
        when(val item = items[position]) {
            is DetailsItem.Pages -> cell.setDetail(item.pages.toString(), cell.context.getString(R.string.books_details_pages))
            is DetailsItem.Released -> {
                // Only the year is shown, read in the device's default time zone, so a date in mid
                // 2015 shows as 2015.
                val calendar = Calendar.getInstance().apply {
                    time = item.date
                }
                cell.setDetail(calendar.get(Calendar.YEAR).toString(), cell.context.getString(R.string.books_details_released))
            }
            is DetailsItem.Language -> {
                // ISO 639-2 code shown by the name of the first locale using it
                val displayName = Locale.getAvailableLocales().firstOrNull { it.isO3Language == item.langCode }?.displayName ?: ""
                // A code that matches no available locale shows an empty value instead of failing.
                cell.setDetail(displayName, cell.context.getString(R.string.books_details_language), R.dimen.book_details_cell_title_text_size_small)
            }
            is DetailsItem.Publisher -> cell.setDetail(item.name, cell.context.getString(R.string.books_details_publisher), R.dimen.book_details_cell_title_text_size_small)
            is DetailsItem.Isbn -> cell.setCodeDetail(item.code, R.dimen.book_details_cell_title_text_size_small, cell.context.getString(R.string.books_details_isbn), true)
            is DetailsItem.Seller -> cell.setDetail(item.name, cell.context.getString(R.string.books_details_seller), R.dimen.book_details_cell_title_text_size_small)
        }
    }

    /**
     * Holds no state of its own; binding goes through the cell directly.
     */
    class BookDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
