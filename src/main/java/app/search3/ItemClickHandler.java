/*
 * Forwards clicks on header rows of the search list to the search view, and ignores clicks on
 * other rows.
 */
package app.search3;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final SearchView searchView;

    public ItemClickHandler(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        searchView.getClass();
        // Decides by the clicked view's class, not by position or id, so any header row triggers
        // the call.
        if (view instanceof SearchHeaderListItem) {
            searchView.onHeaderClick();
        }
    }
}
