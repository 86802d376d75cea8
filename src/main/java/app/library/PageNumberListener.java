/*
 * Parses the element text as an int and stores it as the page number of the downloader's item.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class PageNumberListener implements EndTextElementListener {

    public final boolean refreshOnChange;

    public final MyLibraryItemDownloader downloader;

    public PageNumberListener(MyLibraryItemDownloader myLibraryItemDownloader) {
        this.downloader = myLibraryItemDownloader;
        this.refreshOnChange = false;
    }

    @Override
    public final void end(String text) {
        // The old number is kept so the cache is cleared only when refreshOnChange is true and the
        // number actually changed.
        int previousPageNumber = this.downloader.item.pageNumber;
        this.downloader.item.pageNumber = Integer.parseInt(text);
        if (this.refreshOnChange && previousPageNumber != this.downloader.item.pageNumber) {
            this.downloader.clearCache();
        }
    }
}
