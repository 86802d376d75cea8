/*
 * Records each non-empty submitted query as a history entry and ignores text changes.
 */
package com.evsanor.pressreader.android.search;

import android.text.TextUtils;

import search.SearchParams;

import app.search3.HistoryWriter;

public final class SearchQueryListener
extends SearchView.QueryTextListener {

    public final SearchView searchView;

    public SearchQueryListener(SearchView searchView) {

        this.searchView = searchView;
    }

    @Override
    public final void onQueryTextChange(String newText) {
    }

    @Override
    public final void onQueryTextSubmit(String queryText) {

        // searchController stays null until SearchView.inflateLayout sets it. Until then nothing
        // is recorded.
        if (TextUtils.isEmpty(queryText) || searchView.searchController == null) {
            return;
        }

        HistoryWriter.addHistoryEntry(new SearchParams(queryText));

    }

}
