package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Sets active on the current item when one is being collected; only "1" means true.
 */
public final class ItemVisibleListener implements EndTextElementListener {

    public final BooleanHolder parser;
    
    public ItemVisibleListener(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        if (parser.value != null) {
            ((LibraryItem) parser.value).active = "1".equals(body);
        }
    }
    
}
