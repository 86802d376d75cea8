/*
 * Sets the view model's related books to a success resource holding the loaded list. A null list
 * throws at the non-null assertion.
 */
package app.bookdetails

import app.books.BooksListItem
import app.downloads.Resource

class BookListPostHandler(
    private val viewModel: BookDetailsViewModel
) : Function1<List<BooksListItem>?, Unit> {

    override fun invoke(result: List<BooksListItem>?) {
        viewModel.relatedBooks.value = Resource.Success(result!!, false)
    }
}
