/*
 * On click, asks the row's listener to open a books filter for one category. Unlike
 * CategoryClickListener, the filter takes its title from the categoryName passed in rather than
 * from the category, while the ALL option still carries the category id. With no listener, nothing
 * happens.
 */
package app.bookdetails

import android.view.View
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.books.BooksListItem

internal class CategoryFilterClickListener(private val itemView: BooksListItemView, private val categoryName: String,
                                  private val category: BooksListItem.CategoryFilter) : View.OnClickListener {
    override fun onClick(p0: View?) {
        itemView.listener?.onFilterClick(
            NewspaperFilters.booksFilter(
                categoryName, NewspaperFilter.Option(
                    NewspaperFilter.Option.Type.ALL,
                    category.category.id
                )
            )
        )
    }
}
