package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the page-printing-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerG implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerG(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).pagePrintingDisabled = "1".equals(body);
        }
    }
    
}
