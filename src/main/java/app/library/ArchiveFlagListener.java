/*
 * Sets the archive flag of the LibraryItem in the shared holder when the element ends. Only the
 * exact text "1" gives true, and any other text gives false.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ArchiveFlagListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public ArchiveFlagListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        // Nothing is written until a LibraryItem has been placed in the holder.
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).archiveFlag = "1".equals(text);
        }
    }
}
