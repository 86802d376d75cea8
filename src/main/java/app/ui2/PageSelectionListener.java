/*
 * Reacts to page selection changes in the page-set view. It rebuilds the menu, sets the title to a
 * none, one or many message, and updates which menu actions can be chosen. It then hands the new
 * selection to each ThumbnailSelection click action among the page items.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;
import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.menu.MenuItem2;
import app.menu.MenuAdapter;
import app.menu.ThumbnailSelection;

public final class PageSelectionListener implements PagesView.SelectionListener {
    public final CreatePageSetContextView view;
    public final List pageItems;

    public PageSelectionListener(final CreatePageSetContextView view, final ArrayList pageItems) {
        this.view = view;
        this.pageItems = pageItems;
    }

    @Override
    public final void onSelectionChanged(Set selectedPages) {
        view.rebuildMenu(selectedPages);
        if (selectedPages.isEmpty()) {
            view.titleView.setText(R.string.select_page);
        } else if (selectedPages.size() == 1) {
            view.titleView.setText(R.string.page_selected);
        } else {
            String pagesCount = String.valueOf(selectedPages.size());
            view.titleView.setText(AppRoot.getInstance().appContext.getString(R.string.pages_selected, pagesCount));
        }
        MenuAdapter adapter = view.adapter;
        boolean hasSelection = !selectedPages.isEmpty();
        // Actions are available only with a selection; premium ones also need a connection
        for (MenuItem2 item : adapter.getItems()) {
            // No selection disables every item; with a selection, non-premium items are enabled
            // and premium items only while connected.
            item.selectable = hasSelection && (!item.premium || NetworkUtils.isConnected());
        }

        // Redraws the list so the changed selectable flags show.
        adapter.notifyDataSetChanged();

        // The unchecked cast means a page item that is not a MenuItem2 throws ClassCastException
        // here.
        for (MenuItem2 item : (List<MenuItem2>) pageItems) {
            ThumbnailSelection selection = item.clickAction instanceof ThumbnailSelection ? (ThumbnailSelection) item.clickAction : null;
            if (selection != null) {
                // Assigns the set by reference, not a copy.
                selection.selectedPages = selectedPages;
            }
        }
    }
}
