/*
 * Stores element text as the owner's item issue id verbatim, without the whitespace stripping that
 * IdTextListener applies.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class ProductIdListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public ProductIdListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        owner.item.issueId = body;
    }

}
