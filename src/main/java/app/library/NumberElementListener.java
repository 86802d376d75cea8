/*
 * SAX end-of-text handler that removes all whitespace before parsing the text as an int for the
 * held item's order number, so " 1 2 " yields 12.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class NumberElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public NumberElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String value) {
        Object item = this.source.value;
        if (item != null) {
            ((LibraryItem) item).orderNumber = Integer.parseInt(value.replaceAll("\\s", ""));
        }
    }
}
