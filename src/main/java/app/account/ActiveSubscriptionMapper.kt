/*
 * Turns an active subscription into a Single of its book. It looks up the subscription's book id
 * through the repository's remote source, then flat-maps the result through SubscribedBookMapper.
 */
package app.account

import io.reactivex.Single
import books.Book
import nj.BookActiveSubscription

class ActiveSubscriptionMapper(
    private val service: DefaultBooksRepository
) : (BookActiveSubscription) -> Single<Book> {
    override fun invoke(bookActiveSubscription: BookActiveSubscription): Single<Book> {
        return service.booksRemoteDataSource.observePublicationByCode(bookActiveSubscription.bookId())
            .flatMap(SubscribedBookMapper)
    }
}
