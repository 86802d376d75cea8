package app.factories

import io.reactivex.internal.operators.single.SingleResumeNext

/**
 * Loads a book by its id; on error falls back to an empty book.
 */
class LoadBookLambda(private val owner: LibraryRepository) : (String) -> Any {
    /**
     * Errors from loading by code are replaced by the fallback book.
     */
    override public fun invoke(bookId: String): Any {
        return SingleResumeNext(
                owner.booksRepository.observePublicationByCode(bookId),
                io.reactivex.functions.Function { e: Throwable -> FallbackBookLambda.INSTANCE(e) }
        )
    }
}
