/*
 * Writes the books from each fetched page into the catalog's local store, used as a side effect
 * when a page arrives.
 */
package app.account

import nj.BookPageResult

internal class BookListConsumer(private val catalog: DefaultBooksRepository) : (BookPageResult) -> Unit {

	override fun invoke(bookPageResult: BookPageResult) {
		val booksLocalDataSource = catalog.booksLocalDataSource
		val items = bookPageResult.items
		booksLocalDataSource.upsertBooks(items)
	}
}
