/*
 * Passes the element text to setTitle on the LibraryItem in the holder; nothing happens while the
 * holder is empty.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class TitleListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public TitleListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).setTitle(text);
        }
    }
}
