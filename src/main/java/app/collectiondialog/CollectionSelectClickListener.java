/*
 * A click listener that ties one holder to one collection and passes a tap on as that holder's
 * onCollectionSelected.
 */
package app.collectiondialog;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

/**
 * Hands a tap on the row content to the holder, so adapter subclasses choose what selecting a
 * collection does.
 */
public final class CollectionSelectClickListener implements View.OnClickListener {
    public final CollectionsAdapter.CollectionHolder holder;
    public final Collection collection;

    public CollectionSelectClickListener(CollectionsAdapter.CollectionHolder holder, Collection collection) {
        this.holder = holder;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        // The collection is fixed when the listener is made, so a holder bound to another
        // collection needs a new listener.
        holder.onCollectionSelected(collection);
    }
}
