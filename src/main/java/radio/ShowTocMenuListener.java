/*
 * On click, shows a themed popup list of the radio view model's section items, anchored to the
 * toolbar table-of-contents view. Before the adapter is built, each item's clickAction is replaced
 * by a TocMenuItemAction holding this popup and the fragment, so choosing an item can act on both.
 * A null list from the view model shows nothing.
 */
package radio;

import android.view.View;

import app.menu.MenuAdapter;
import app.menu.MenuItem2;
import app.ui2.ThemedListPopup;

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShowTocMenuListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public ShowTocMenuListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment fragment = this.fragment;
        // Every entry is cast to MenuItem2 below, so the list must hold only that type; an empty
        // list still opens an empty popup.
        ArrayList tocItems = fragment.getViewModel().getSectionItems();
        if (tocItems != null) {
            ThemedListPopup popup = ThemedListPopup.createThemed(view.getContext());
            Iterator iterator = tocItems.iterator();
            while (iterator.hasNext()) {
                ((MenuItem2) iterator.next()).clickAction = new TocMenuItemAction(popup, fragment);
            }
            MenuAdapter adapter = new MenuAdapter(view.getContext(), tocItems);
            adapter.setItemLayoutId(R.layout.menu_list_item_light_noicon);
            adapter.setHeaderLayoutId(R.layout.menu_list_item_header_light);
            // The anchor is searched for in the clicked view and its children only, not the whole
            // screen.
            popup.setAnchorView(view.findViewById(R.id.radio_toolbar_toc));
            popup.setAdapter(adapter);
            popup.show();
        }
    }
}
