/*
 * Sets the product flag of the LibraryItem in the shared holder when the element ends. Only the
 * exact text "1" gives true, and nothing is written while the holder is empty.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ProductFlagListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public ProductFlagListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).productFlag = "1".equals(text);
        }
    }
}
