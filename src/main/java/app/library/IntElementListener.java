/*
 * SAX end-of-text handler that parses the text as a decimal int for the held item's sequence;
 * surrounding spaces or non-digits throw NumberFormatException.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class IntElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public IntElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String value) {
        Object item = this.source.value;
        if (item != null) {
            ((LibraryItem) item).sequence = Integer.parseInt(value);
        }
    }
}
