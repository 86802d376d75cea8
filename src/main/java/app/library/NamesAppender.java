/*
 * SAX end-of-text handler that adds each element's text, as received, to the files collection of
 * the owner's expunges download.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class NamesAppender implements EndTextElementListener {
    public final MyLibraryItemDownloader owner;

    public NamesAppender(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void end(String data) {
        this.owner.expungesDownload.files.add(data);
    }
}
