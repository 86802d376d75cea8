package app.factories

import app.catalog.load.ServiceCloser
import px.u_2

/**
 * Loads a book by its id; on error falls back to an empty book.
 */
class LoadBookLambda(private val owner: LibraryRepository) : (String) -> Any {
    /**
     * Errors from loading by code are replaced by the fallback book.
     */
    override public fun invoke(bookId: String): Any {
        return u_2(
                owner.booksRepository.observePublicationByCode(bookId),
                ServiceCloser(1, FallbackBookLambda.INSTANCE)
        )
    }
}
