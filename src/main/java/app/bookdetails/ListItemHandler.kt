/*
 * Publishes each list item it receives as the view model's current details value.
 */
package app.bookdetails

import app.books.BooksListItem

class ListItemHandler(private val viewModel: BooksListViewModel) : Function1<BooksListItem, Unit>
{
    override fun invoke(listItem: BooksListItem) {
        viewModel.detailsLiveData.value = listItem
    }
}
