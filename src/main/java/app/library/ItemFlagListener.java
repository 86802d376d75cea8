/*
 * Sets downloadEnabled on the LibraryItem currently in the holder, true only for the exact text
 * "1"; a null holder value means no item is being collected, so the text is ignored.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ItemFlagListener implements EndTextElementListener {

    public final BooleanHolder parser;

    public ItemFlagListener(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).downloadEnabled = "1".equals(body);
        }
    }

}
