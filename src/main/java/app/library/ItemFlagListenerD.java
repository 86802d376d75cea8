/*
 * Sets notificationEnabled on the LibraryItem in the holder, true only for exactly "1"; when the
 * holder is null the element belongs to no collected item and is skipped.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ItemFlagListenerD implements EndTextElementListener {
    public final BooleanHolder parser;
    
    public ItemFlagListenerD(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).notificationEnabled = "1".equals(body);
        }
    }

}
