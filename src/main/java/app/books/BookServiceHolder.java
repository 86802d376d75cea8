/*
 * Answers licence and product queries with immediate Singles: one licence carrying false for the
 * asked book, or empty lists. Checkout and renewal emit UnsupportedOperationException errors.
 */
package app.books;

import java.util.Collections;
import java.util.List;

import books.BookLicense;
import booksmodel.BookDetails;
import com.evsanor.pressreader.android.core.ServiceManager;
import io.reactivex.Single;
import kotlin.Unit;
import nj.BookPurchaseProduct;

/**
 * The books service's licences and purchases for the current account. No code or resource names
 * the licence and purchase endpoints of the books service, so this answers as an account without
 * any: no licence, no product, and checkout and renewal fail. It grants nothing.
 */
public final class BookServiceHolder {
    public final ServiceManager serviceManager;

    public BookServiceHolder(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    public Single<BookLicense> getEffectiveLicense(String bookId) {
        // A null id is replaced by an empty one, so BookLicense never receives null.
        return Single.just(new BookLicense(bookId == null ? "" : bookId, false));
    }

    public Single<List<BookLicense>> getEffectiveLicenses() {
        return Single.just(Collections.<BookLicense>emptyList());
    }

    public Single<List<BookPurchaseProduct>> getProducts(String productId) {
        return Single.just(Collections.<BookPurchaseProduct>emptyList());
    }

    public Single<Unit> checkout(BookPurchaseProduct product) {
        // These errors are delivered through the Single rather than thrown, so they reach the
        // subscriber's onError.
        return Single.error(new UnsupportedOperationException("Book checkout is not available."));
    }

    public Single<BookDetails> renewLicense(String bookId) {
        return Single.error(new UnsupportedOperationException("Book licence renewal is not available."));
    }
}
