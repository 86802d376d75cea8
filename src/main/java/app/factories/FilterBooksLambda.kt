/*
 * Keeps the MyLibraryBook entries of a mixed list, asks the catalog repository for books matching
 * their cids, and hands the books it returns to SaveBooksLambda.
 */
package app.factories

import book.MyLibraryBook
import bookdata.BooksIdQuery

class FilterBooksLambda(private val owner: BookRepositoryWrapper) : (List<Any>) -> (Any) {

    override public fun invoke(it: List<Any>): Any {
        val items = it
        val source = items
        val destination = ArrayList<MyLibraryBook>()
        for (element in source) {
            if (element is MyLibraryBook) {
                destination.add(element)
            }
        }
        // The flatMapped stream is returned typed as Any to fit the function signature.
        return owner.booksRepository.observeCategories(
                        BooksIdQuery(destination.map { book -> book.cid })
                ).flatMap(
                { books -> SaveBooksLambda.INSTANCE(books) }
        )
    }

}
