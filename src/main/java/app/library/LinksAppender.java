/*
 * SAX end-of-text handler that adds each element's text, as received, to the files collection of
 * the owner's zip download.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class LinksAppender implements EndTextElementListener {
    public final MyLibraryItemDownloader owner;

    public LinksAppender(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void end(String data) {
        this.owner.zipDownload.files.add(data);
    }
}
