/*
 * Turns the element's text into the item's audioEnabled flag when the element ends.
 */
package parsing;

import android.sax.EndTextElementListener;

import app.library.MyLibraryItemDownloader;

/**
 * DocumentOptions/EnableTTS of an activation response: whether the issue may be read aloud.
 */
public final class EnableTtsListener implements EndTextElementListener {
    public final int kind;
    public final MyLibraryItemDownloader owner;

    public EnableTtsListener(int kind, MyLibraryItemDownloader owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        // Only "true" in any letter case, or exactly "1", enables it; "yes", " 1" with spaces, or
        // null text all give false.
        owner.item.audioEnabled = "true".equalsIgnoreCase(body) || "1".equals(body);
    }
}
