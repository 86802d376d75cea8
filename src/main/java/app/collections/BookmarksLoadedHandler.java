package app.collections;

import android.view.View;
import app.feed.TagsPanelListener;
import app.reading2.IndexedCollection;
import app.cache4.ServiceLocator;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Handles the first load of the collection list. It installs a new CollectionFilter adapter with the
 * filtered list and only then subscribes to collection index events.
 */
public final class BookmarksLoadedHandler implements io.reactivex.functions.Consumer {
    public final CollectionsDialog dialog;

    public BookmarksLoadedHandler(CollectionsDialog collectionsDialog) {
        this.dialog = collectionsDialog;
    }

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        CollectionsDialog collectionsDialog = this.dialog;
        collectionsDialog.bookmarksList.setVisibility(View.VISIBLE);
        CollectionFilter selectionAdapter = new CollectionFilter(collectionsDialog, CollectionsDialog.filterAll(list));
        collectionsDialog.adapter = selectionAdapter;
        collectionsDialog.bookmarksList.setAdapter(selectionAdapter);
        collectionsDialog.showBookmarks();
        // Subscribes after the adapter is set, so index events always find an adapter. The
        // subscription is added to disposables and cleared on dismiss.
        Disposable subscription = ServiceLocator.INSTANCE.toObservable(IndexedCollection.class).subscribe(new TagsPanelListener(collectionsDialog));
        collectionsDialog.disposables.add(subscription);
    }
}
