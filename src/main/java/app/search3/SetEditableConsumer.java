/*
 * Rx consumer that passes loaded suggestions to the text field's result handler, together with the
 * text that was being filtered.
 */
package app.search3;

import android.text.Editable;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

public final class SetEditableConsumer implements io.reactivex.functions.Consumer {
    public final SearchAutoComplete searchAutoComplete;
    /**
     * The text captured when filtering began, so results are matched to that input.
     */
    public final CharSequence text;

    public SetEditableConsumer(SearchAutoComplete searchAutoComplete, Editable editable) {
        this.searchAutoComplete = searchAutoComplete;
        this.text = editable;
    }

    @Override
    public final void accept(Object suggestions) {
        // suggestions must be a SuggestionHolder, or the cast throws.
        SearchAutoComplete.onFilterResult(this.searchAutoComplete, (Editable) this.text, (SuggestionHolder) suggestions);
    }
}
