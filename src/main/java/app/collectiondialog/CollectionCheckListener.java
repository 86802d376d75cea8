/*
 * Click handler for a collection row's checkbox that reads the checkbox's new checked state, adds
 * or removes the collection in both adapter selection sets, then posts an IndexedCollection event.
 */
package app.collectiondialog;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.reading2.IndexedCollection;
import app.cache4.ServiceLocator;

public final class CollectionCheckListener implements View.OnClickListener {
    public final CollectionsAdapter.CollectionHolder holder;
    public final Collection collection;

    public CollectionCheckListener(CollectionsAdapter.CollectionHolder holder, Collection collection) {
        this.holder = holder;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        // Updating initialCollections as well keeps the checkbox right when bindItem rebinds a
        // recycled row, and adding the same collection twice to these HashSets changes nothing.
        if (holder.checkBox.isChecked()) {
            holder.adapter.selectedCollections.add(collection);
            holder.adapter.initialCollections.add(collection);
        } else {
            holder.adapter.selectedCollections.remove(collection);
            holder.adapter.initialCollections.remove(collection);
        }

        ServiceLocator.instance.post(new IndexedCollection(5));
    }
}
