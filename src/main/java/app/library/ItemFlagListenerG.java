package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets archived on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerG implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerG(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).isArchived = "1".equals(body);
        }
    }
    
}
