/*
 * SAX end-of-text handler that stores the element text unchanged as the held item's owner name,
 * and ignores it when the holder is empty.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class OwnerNameElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public OwnerNameElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String name) {
        Object item = this.source.value;
        if (item != null) {
            ((LibraryItem) item).ownerName = name;
        }
    }
}
