/*
 * SAX end-of-text handler that stores the element text unchanged in the held item's note field,
 * and ignores it when the holder is empty.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class SubtitleElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public SubtitleElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String value) {
        Object item = this.source.value;
        if (item != null) {
            ((LibraryItem) item).note = value;
        }
    }
}
