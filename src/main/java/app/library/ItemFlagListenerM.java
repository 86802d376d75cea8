package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets free on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerM implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerM(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).free = "1".equals(body);
        }
    }
    
}
