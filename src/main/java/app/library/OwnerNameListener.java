/*
 * Appends each element's text to the owner's archive download file list; repeated elements
 * accumulate in order and duplicates are kept.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class OwnerNameListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public OwnerNameListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        owner.archiveDownload.files.add(body);
    }

}
