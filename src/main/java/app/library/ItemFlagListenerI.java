package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the article-printing-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerI implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerI(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).articlePrintingDisabled = "1".equals(body);
        }
    }
    
}
