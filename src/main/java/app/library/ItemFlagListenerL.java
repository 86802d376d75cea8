package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the instapaper-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerL implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerL(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).instapaperDisabled = "1".equals(body);
        }
    }
    
}
