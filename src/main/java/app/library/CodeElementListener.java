/*
 * SAX end-of-text handler that strips every whitespace character from the element text and stores
 * the result as the held item's code.
 */
package app.library;

import android.sax.EndTextElementListener;
import app.downloads.BooleanHolder;

public final class CodeElementListener implements EndTextElementListener {
    public final BooleanHolder source;

    public CodeElementListener(BooleanHolder source) {
        this.source = source;
    }

    @Override
    public final void end(String value) {
        Object item = this.source.value;
        // With no item held, nothing is stored; an example is " AB 12\n", which becomes "AB12".
        if (item != null) {
            ((LibraryItem) item).code = value.replaceAll("\\s", "");
        }
    }
}
