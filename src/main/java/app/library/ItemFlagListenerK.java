package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets the article-email-sharing-disabled flag on the current item when one is being collected; only "1" means true.
 */
public final class ItemFlagListenerK implements EndTextElementListener {
    public final BooleanHolder parser;

    public ItemFlagListenerK(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).articleEmailSharingDisabled = "1".equals(body);
        }
    }
    
}
