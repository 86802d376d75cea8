/*
 * SAX end-text handler whose mode selects the target type. Mode 0 stores the text in a
 * BooleanHolder, and any other mode sets the note of the downloader's item.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.library.MyLibraryItemDownloader;

public final class SwitchTextListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public SwitchTextListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch (this.mode) {
            case 0:
                ((BooleanHolder) this.target).value = text;
                return;
            default:
                ((MyLibraryItemDownloader) this.target).item.note = text;
                return;
        }
    }
}
