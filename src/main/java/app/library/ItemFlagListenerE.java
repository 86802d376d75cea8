package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the bookmarks-restricted flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerE implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerE(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).bookmarksRestricted = "1".equals(body);
        }
    }
    
}
