package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the comments-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerJ implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerJ(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).commentsDisabled = "1".equals(body);
        }
    }
    
}
