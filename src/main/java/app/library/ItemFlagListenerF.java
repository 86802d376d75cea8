/*
 * Sets bannerEnabled on the LibraryItem held as the current item, true only for exactly "1";
 * nothing happens while the holder is null, meaning no item is being collected.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ItemFlagListenerF implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerF(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).bannerEnabled = "1".equals(body);
        }
    }
    
}
