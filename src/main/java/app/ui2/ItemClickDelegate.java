/*
 * Forwards list item clicks to the owning ListPopupDialog, which dismisses itself and then calls
 * the wrapped listener, passing the item's key instead of the adapter id.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickDelegate implements AdapterView.OnItemClickListener {
    public final ListPopupDialog owner;
    public final AdapterView.OnItemClickListener listener;

    public ItemClickDelegate(final ListPopupDialog owner, final AdapterView.OnItemClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.dispatchItemClick(adapterView, view, position, id, listener);
    }
}
