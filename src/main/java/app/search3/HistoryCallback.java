/*
 * Listens for searches started from an article popup and stores each search's text in the history
 * table.
 */
package app.search3;

import app.reading.ArticlePopupListener;

import com.evsanor.pressreader.android.search.SearchView;

import search.SearchParams;

/**
 * Records every search passed to onSearch in the history table.
 */
public final class HistoryCallback extends ArticlePopupListener {
    public final SearchView searchView;

    public HistoryCallback(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onSearch(SearchParams searchParams) {
        // Throws NullPointerException if the view has no search controller, before any history is
        // written.
        this.searchView.getSearchController().getClass();
        HistoryWriter.addHistoryEntry(searchParams);
    }
}
