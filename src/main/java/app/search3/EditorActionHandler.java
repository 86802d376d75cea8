/*
 * Submits the search view's query on any editor action, whatever the action id or key event.
 */
package app.search3;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.search.SearchView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final SearchView searchView;

    public EditorActionHandler(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        searchView.submitQuery();
        // Returning true marks every editor action as handled.
        return true;
    }
}
