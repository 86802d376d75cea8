package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.library.MyLibraryItemDownloader;

public final class TextOrFlagElementListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public TextOrFlagElementListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        // Mode 0 stores the raw element text in a holder; any other mode writes the sound-disabled
        // flag (the item's one int disabled flag) on the downloader's item.
        switch (this.mode) {
            case 0:
                ((BooleanHolder) this.target).value = text;
                return;
            default:
                // The flag is set when the element text is not "true"
                ((MyLibraryItemDownloader) this.target).item.soundDisabled = !Boolean.parseBoolean(text) ? 1 : 0;
                return;
        }
    }
}
