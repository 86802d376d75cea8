/*
 * On click, asks the row's listener to open a books filter named after the category, with an ALL
 * option carrying the category id; when the row has no listener, the click does nothing.
 */
package app.bookdetails

import android.view.View
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.books.BooksListItem

internal class CategoryClickListener(private val itemView: BooksListItemView, private val category: BooksListItem.Category) : View.OnClickListener {
    override fun onClick(p0: View?) {
        itemView.listener?.onFilterClick(NewspaperFilters.booksFilter(category.category.name,
                NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL, category.category.id)))
    }
}
