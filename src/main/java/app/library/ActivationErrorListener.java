/*
 * Text listener that resets the owning downloader's item state when an element's text is exactly
 * ActivationFailed or ServerError.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class ActivationErrorListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public ActivationErrorListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        final MyLibraryItemDownloader owner = this.owner;

        // Matching is case-sensitive, and any other text leaves the item unchanged.
        if ("ActivationFailed".equals(body) || "ServerError".equals(body)) {
            owner.item.resetState();
        }
    }
    
}
