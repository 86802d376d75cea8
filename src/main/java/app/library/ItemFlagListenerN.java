package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the onenote-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerN implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerN(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).onenoteDisabled = "1".equals(body);
        }
    }
    
}
