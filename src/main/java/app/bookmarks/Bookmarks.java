package app.bookmarks;

import app.di5.AppRoot;
import app.library.LibraryItem;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import ep.odyssey.PdfDocument;

/**
 * The PDF pages of a downloaded issue. The document is opened once, on first use (or at once when
 * asked), with the account data of the service, and stays open until {@link #release()}.
 */
public final class Bookmarks {

    public final LibraryItem item;
    private PdfDocument document;
    private boolean released;

    public Bookmarks(LibraryItem item, boolean openNow) {
        this.item = item;
        if (openNow) {
            openDocument(1);
        }
    }

    /** The PDF is downloaded, valid and can be rendered on this device. */
    public boolean isAvailable() {
        return item != null && PdfDocument.isPDFSupported() && item.isPdfReady() && item.isPdfValid();
    }

    public boolean hasBookmarks() {
        return isAvailable();
    }

    /** {@code pageIndex} is 1-based, as the pages are numbered. */
    public boolean hasPdf(int pageIndex) {
        return isAvailable() && pageIndex >= 1 && pageIndex <= item.getPageCount();
    }

    public boolean hasPage(int pageNumber) {
        return hasPdf(pageNumber);
    }

    /** The page passes the page slider's filter: it has a PDF page. */
    public boolean accepts(int pageIndex) {
        return hasPdf(pageIndex);
    }

    public boolean containsPage(int pageIndex) {
        return hasPdf(pageIndex);
    }

    public PdfDocument getPdfDocument(int pageIndex) {
        return hasPdf(pageIndex) ? openDocument(pageIndex) : null;
    }

    /** The page's document: opened when {@code open} is set, else only if it is open already. */
    public synchronized PdfDocument getPdfDocument(int pageIndex, boolean open) {
        if (open) {
            return openDocument(pageIndex);
        }
        return released || !hasPdf(pageIndex) ? null : document;
    }

    /**
     * Opens the document (once) and returns it, or null when the page has no PDF or the
     * document can't be opened.
     */
    public synchronized PdfDocument openDocument(int pageNumber) {
        if (released || !hasPdf(pageNumber)) {
            return null;
        }
        if (document == null) {
            Service service = AppRoot.getInstance().getServiceManager().findService(item.getServiceName());
            UserInfo user = service != null ? service.userInfo : null;
            try {
                document = new PdfDocument(item,
                        service != null ? (int) service.accountNumber : 0,
                        user != null ? user.firstName : null,
                        user != null ? user.lastName : null);
            } catch (RuntimeException e) {
                // Already reported by PdfDocument.
                return null;
            }
        }
        return document;
    }

    public synchronized void release() {
        released = true;
        if (document != null) {
            document.requestRelease();
            document = null;
        }
    }
}
