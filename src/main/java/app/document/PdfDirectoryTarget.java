/*
 * Download target for a DocumentItemDownloader: its file is the document's "pdf" storage
 * directory, and an empty result deletes the document's stored PDF ranges.
 */
package app.document;

import app.library.LibraryItem;
import app.library.MyLibraryItemDownloader;

import java.io.File;

public final class PdfDirectoryTarget extends MyLibraryItemDownloader.ItemDownload {
    public final DocumentItemDownloader downloader;

    public PdfDirectoryTarget(DocumentItemDownloader documentItemDownloader) {
        // The qualified super call binds this inner target to its downloader; 128 is the flag bit
        // DocumentItemDownloader tests.
        documentItemDownloader.super(128, false, 1, 60);
        this.downloader = documentItemDownloader;
    }

    @Override
    public final File getFile() {
        LibraryItem item = this.downloader.item;
        return new File(item.getStorageDir(true), "pdf");
    }

    @Override
    public final void onEmpty() {
        this.downloader.item.deletePdfRanges();
    }
}
