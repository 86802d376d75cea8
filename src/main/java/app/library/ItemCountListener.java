/*
 * Sets the owner's item count from element text with Integer.parseInt; empty or non-numeric text
 * throws NumberFormatException, and this listener does not catch it.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class ItemCountListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public ItemCountListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        owner.item.itemCount = (Integer.parseInt(body));
    }

}
