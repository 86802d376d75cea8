/*
 * List popup dialog whose item clicks are handed straight to the given listener with the same
 * parent, view, position and id, adding no handling of its own.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public final class ContextMenuPopup extends ListPopupDialog {

    public ContextMenuPopup(final Context context, final int defStyle) {
        super(context, defStyle);
    }

    @Override
    public final void dispatchItemClick(
        final AdapterView<?> parent,
        final View view,
        final int position,
        final long id,
        final AdapterView.OnItemClickListener listener) {
        listener.onItemClick(parent, view, position, id);
    }
}
