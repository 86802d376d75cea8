/*
 * A sealed hierarchy, so a when over it covers the four cases without an else. Pending and
 * InProgress carry a licence or a free product plus an optional sponsor state, while Idle and
 * Unavailable are singletons holding nothing.
 */
package books

import app.downloads.Resource
import nj.BookPurchaseProduct

/**
 * What the reader may do with a book, as the books catalog reports it: read it under a licence
 * already held (Pending), take a free product at once (InProgress), buy it (Idle: only paid
 * products), or nothing (Unavailable: no product at all).
 */
sealed class BookAccess {

    /** The reader holds a licence for the book. */
    class Pending(
        val license: BookLicense,
        val pendingMessageState: Resource<Sponsor>? = null,
    ) : BookAccess()

    /** A free product of the book that the reader can take without paying. */
    class InProgress(
        val product: BookPurchaseProduct,
        val pendingMessageState: Resource<Sponsor>? = null,
    ) : BookAccess()

    /** The book has products, none of them free. */
    object Idle : BookAccess()

    /** The book has no product. */
    object Unavailable : BookAccess()

    /** Who pays for the reader's access ("brought to you by"), when a sponsor does. */
    class Sponsor(private val name: String) {
        /**
         * Sponsor is a plain class, so two sponsors with the same name are not equal.
         */
        fun name(): String = name
    }
}
