/*
 * SAX end-of-text handler that adds each element's text, as received, to the files collection of
 * the owner's index download.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class TagsAppender implements EndTextElementListener {
    public final MyLibraryItemDownloader owner;

    public TagsAppender(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void end(String data) {
        owner.indexDownload.files.add(data);
    }
}
