/*
 * Appends each element's text to the owner's thumbnail download file list, one entry per element
 * end, keeping order and duplicates.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class OwnerTitleListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public OwnerTitleListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        owner.thumbnailDownload.files.add(body);
    }

}
