/*
 * Runs as an Rx Action that reopens the search drop-down only when the text field has focus and
 * its popup is showing.
 */
package app.search3;

import com.evsanor.pressreader.android.search.SearchView;

public final class ClearFocusTask implements io.reactivex.functions.Action {
    public final ClearHistoryBinder outer;

    public ClearFocusTask(ClearHistoryBinder outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchAdapter controller = this.outer.controller;
        SearchView searchView = controller.searchView;
        // The first clause is redundant given the second, so the check reduces to the text field
        // being focused.
        if ((!searchView.iconified
                || searchView.searchAutoComplete.isFocused()) &&
                searchView.searchAutoComplete.isFocused()) {
            if (searchView.searchAutoComplete.isPopupShowing()) {
                searchView.setDropDownShown(true);
            }
        }
    }
}
