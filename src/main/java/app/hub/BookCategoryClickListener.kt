/*
 * On click, sends its category and the adapter's filter to the adapter's listener, and does
 * nothing while that listener is null.
 */
package app.hub

import android.view.View
import books.BooksListHeader

internal class BookCategoryClickListener(private val adapter: BookCategoryAdapter,
                                         private val bookCategory: BooksListHeader
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener?.onCategoryClicked(bookCategory, adapter.filter)
    }

}
