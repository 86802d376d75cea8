/*
 * Gathers the text of each matching XML element, in document order, into the list given at
 * construction, which the caller keeps a reference to.
 */
package app.catalog2;

import android.sax.EndTextElementListener;

import java.util.ArrayList;
import java.util.List;

public final class ListAddingTextListener implements EndTextElementListener {

    public final List items;

    public ListAddingTextListener(ArrayList items) {
        this.items = items;
    }

    @Override
    public final void end(String text) {
        this.items.add(text);
    }
}
