package app.search3;

import android.text.TextUtils;

import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.search.SearchView.SearchTextWatcher;

/**
 * Deferred check after a text change that reports an empty query to the listener.
 */
public final class ClearTextTask implements Runnable {
    public final SearchTextWatcher searchViewListener;

    public ClearTextTask(SearchTextWatcher searchTextWatcher) {
        this.searchViewListener = searchTextWatcher;
    }

    @Override
    public final void run() {
        SearchTextWatcher searchTextWatcher = this.searchViewListener;
        SearchView searchView = searchTextWatcher.outer;
        // Cleared first so the view knows no deferred task is waiting.
        searchView.pendingRunnable = null;
        CharSequence text = searchView.searchAutoComplete.getText();
        // Only empty text is forwarded, and it always arrives as an empty string.
        if (TextUtils.isEmpty(text)) {
            SearchView searchView2 = searchTextWatcher.outer;
            SearchView.QueryTextListener queryTextListener = searchView2.queryTextListener;
            if (queryTextListener != null) {
                queryTextListener.onQueryTextChange(text.toString());
            }
        }
    }
}
