/*
 * Derives a book's access state from its purchase products, emitted at once as a Single.
 */
package app.account

import io.reactivex.Single
import books.BookAccess
import nj.BookPurchaseProduct

object FirstFreeProductSelector : (List<@JvmSuppressWildcards BookPurchaseProduct>) -> Single<BookAccess> {
    override fun invoke(products: List<BookPurchaseProduct>): Single<BookAccess> {
        val product = products.firstOrNull { it.price() == 0f }
        return Single.just(
            when {
                product != null -> BookAccess.InProgress(product)
                products.isNotEmpty() -> BookAccess.Idle
                else -> BookAccess.Unavailable
            }
        )
    }
}
