/*
 * Serves the books library as an empty list wrapped in a Single. Any removal becomes an
 * UnsupportedOperationException error, so subscribers to removeBook need an onError path.
 */
package app.books;

import java.util.Collections;
import java.util.List;

import booksmodel.LibraryBook;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.google.gson.Gson;
import io.reactivex.Single;
import kotlin.Unit;

/**
 * The account's books library on the books service. No code or resource names its endpoints, so
 * the library reads as empty and a removal fails.
 */
public final class BookApiContext {
    public final ServiceManager serviceManager;
    public final Gson gson;

    public BookApiContext(ServiceManager serviceManager, Gson gson) {
        this.serviceManager = serviceManager;
        this.gson = gson;
    }

    public Single<List<LibraryBook>> getLibrary() {
        // Each call builds a new Single that emits one empty, immutable list.
        return Single.just(Collections.<LibraryBook>emptyList());
    }

    public Single<Unit> removeBook(int bookId) {
        return Single.error(new UnsupportedOperationException("Removing a book is not available."));
    }
}
