package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.library.MyLibraryItemDownloader;

/**
 * Mode 0 writes to a BooleanHolder; any other mode writes the downloader item's text.
 */
public final class SwitchTextListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public SwitchTextListener(int mode2, Object target2) {
        this.mode = mode2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.mode) {
            case 0:
                ((BooleanHolder) this.target).value = str;
                return;
            // Every mode other than 0 lands here, so the target must be a MyLibraryItemDownloader.
            default:
                ((MyLibraryItemDownloader) this.target).item.note = str;
                return;
        }
    }
}
