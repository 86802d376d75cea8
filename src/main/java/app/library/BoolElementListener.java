/*
 * SAX end-of-text handler that parses the element text as a boolean and stores it as the smart
 * setting of the item in the shared holder.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class BoolElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public BoolElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String value) {
        Object item = this.source.value;
        // With no item held, the text is dropped.
        if (item != null) {
            ((LibraryItem) item).setEnableSmart(Boolean.parseBoolean(value));
        }
    }
}
