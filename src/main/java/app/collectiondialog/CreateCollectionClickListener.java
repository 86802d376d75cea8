/*
 * Posts an IndexedCollection event with code 1 through ServiceLocator when the create row is
 * tapped.
 */
package app.collectiondialog;

import android.view.View;

import app.reading2.IndexedCollection;
import app.cache4.ServiceLocator;

public final class CreateCollectionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ServiceLocator.instance.post(new IndexedCollection(1));
    }
}
