/*
 * Turns an open-book result into open-book details. An offline result already carries the library
 * item and license, so it is wrapped directly. An online result runs a resolve, fetch and create
 * chain through the helper.
 */
package app.bookflow

import io.reactivex.Single
import books.Book

class ResolveOpenBookLambda(
    private val source: OpenBookHelper,
    private val book: Book,
    private val forceRefresh: Boolean
) :
    Function1<OpenBookHelper.OpenBookResult, Single<OpenBookHelper.OpenBookDetails>> {
    override fun invoke(openBookDependingOnService: OpenBookHelper.OpenBookResult): Single<OpenBookHelper.OpenBookDetails> {
        return when (openBookDependingOnService) {
            is OpenBookHelper.OpenBookResult.Offline -> {
                // Nothing is fetched here: the license comes from the result and the message is
                // null.
                Single.just(
                    OpenBookHelper.OpenBookDetails(
                        openBookDependingOnService.myLibraryBookItem,
                        OpenBookHelper.LicenseWithMessage(
                            openBookDependingOnService.license,
                            null
                        )
                    )
                )
            }
            is OpenBookHelper.OpenBookResult.Online -> {
                // If resolving the book or mapping it to content fails, the stream switches to the
                // source that BookSaveAction returns. Then LoadBookLambda creates the library item
                // and CombineBookPairLambda builds the details. forceRefresh is passed to both the
                // content step and the load step.
                source.resolveBook(book)
                    .flatMap(BookContentMapper(source, forceRefresh))
                    .onErrorResumeNext(BookSaveAction(source, forceRefresh))
                    .flatMap(LoadBookLambda(source, forceRefresh))
                    .map(CombineBookPairLambda)
            }
        }
    }
}
