/*
 * Sets supplementsEnabled on the LibraryItem in the holder, true only for exactly "1"; a null
 * holder value means the element belongs to no collected item and is ignored.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ItemFlagListenerH implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerH(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).supplementsEnabled = "1".equals(body);
        }
    }
    
}
