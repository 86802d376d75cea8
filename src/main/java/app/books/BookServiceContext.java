/*
 * Answers every content request, whatever the content id, with a Single that errors with
 * UnsupportedOperationException. Callers therefore always land on their error path.
 */
package app.books;

import app.config.DeviceIdentifier;
import books.BookContent;
import com.evsanor.pressreader.android.core.ServiceManager;
import io.reactivex.Single;

/**
 * Opens a book's content under its licence for this device. No code or resource names the books
 * service's content endpoint, so no content is handed out: the request fails.
 */
public final class BookServiceContext {
    public final ServiceManager serviceManager;
    public final DeviceIdentifier generalInfo;

    public BookServiceContext(ServiceManager serviceManager, DeviceIdentifier generalInfo) {
        this.serviceManager = serviceManager;
        this.generalInfo = generalInfo;
    }

    /**
     * The error is delivered through the Single, not thrown here, so it reaches the subscriber's
     * onError.
     */
    public Single<BookContent> getBookContent(String contentId) {
        return Single.error(new UnsupportedOperationException("Book content is not available."));
    }
}
