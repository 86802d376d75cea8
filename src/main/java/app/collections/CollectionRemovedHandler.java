/*
 * Success handler for deleting a collection. It hides progress, removes the collection from the
 * list adapter, renumbers the remaining items, signals the removed row and then runs the optional
 * callback.
 */
package app.collections;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.collectiondialog.CollectionsAdapter;
import app.radio.preview.ViewCallbackRunnable;

public final class CollectionRemovedHandler implements io.reactivex.functions.Consumer {
    public final Collection collection;
    public final BookmarkEditDialog dialog;
    public final Runnable callback;

    public CollectionRemovedHandler(BookmarkEditDialog dialog, Collection collection, ViewCallbackRunnable callback) {
        this.dialog = dialog;
        this.collection = collection;
        this.callback = callback;
    }

    @Override
    public final void accept(Object response) {
        JsonElement jsonElement = (JsonElement) response;
        this.dialog.hideProgress();
        CollectionsAdapter collectionsAdapter = (CollectionsAdapter) this.dialog.bookmarksList.getAdapter();
        collectionsAdapter.collections.remove(this.collection);
        // Numbering starts at 1, or at 2 when a create item holds the first row. Three remaining
        // collections with a create item get 2, 3 and 4.
        int position = 1;
        if (collectionsAdapter.showCreateItem) {
            position = 2;
        }
        // renumber the remaining collections after the removal
        for (Collection collection : collectionsAdapter.collections) {
            collection.sortOrder = position;
            position++;
        }
        // The removed collection is no longer in the list, so it keeps its old sortOrder, which
        // serves as the adapter position to animate.
        collectionsAdapter.notifyItemRemoved(this.collection.sortOrder);
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
