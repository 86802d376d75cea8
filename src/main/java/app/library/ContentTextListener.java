/*
 * Removes every whitespace character from the element text and stores the result as the held
 * LibraryItem's fallback name. For example, "Daily  News\n" becomes "DailyNews".
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ContentTextListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public ContentTextListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).fallbackName = text.replaceAll("\\s", "");
        }
    }
}
