/*
 * A queued task that marks the search view as having no pending runnable and, when the query field
 * is empty, tells the query listener about the empty text.
 */
package app.search3;

import android.text.TextUtils;

import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.search.SearchView.SearchAutoCompleteListener;

public final class ClearTextTask implements Runnable {
    public final SearchAutoCompleteListener searchViewListener;

    public ClearTextTask(SearchAutoCompleteListener searchTextWatcher) {
        this.searchViewListener = searchTextWatcher;
    }

    @Override
    public final void run() {
        SearchAutoCompleteListener searchTextWatcher = this.searchViewListener;
        SearchView searchView = searchTextWatcher.outer;
        // Clears the slot first, so the view sees no queued task even if no listener is notified.
        searchView.pendingRunnable = null;
        CharSequence text = searchView.searchAutoComplete.getText();
        // Only empty text is reported; for example, after the last character is deleted,
        // onQueryTextChange receives "", while non-empty text reports nothing.
        if (TextUtils.isEmpty(text)) {
            SearchView.QueryTextListener queryTextListener = searchView.queryTextListener;
            if (queryTextListener != null) {
                queryTextListener.onQueryTextChange(text.toString());
            }
        }
    }
}
