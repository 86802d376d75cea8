package app.search3;

import androidx.glance.appwidget.protobuf.j1_2;

import com.evsanor.pressreader.android.search.SearchView;

import search.SearchParams;

/**
 * Records every search passed to i in the history table.
 */
public final class HistoryCallback extends j1_2 {
    public final SearchView searchView;

    public HistoryCallback(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void i(SearchParams searchParams) {
        this.searchView.getSearchController().getClass();
        HistoryWriter.addHistoryEntry(searchParams);
    }
}
