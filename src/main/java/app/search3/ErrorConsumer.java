/*
 * Rx consumer that hands a filtering error to the text field's error handler, along with the text
 * that was being filtered.
 */
package app.search3;

import android.text.Editable;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    public final SearchAutoComplete searchAutoComplete;
    /**
     * The text captured when filtering started, so the handler sees that input rather than the
     * current field contents.
     */
    public final CharSequence text;

    public ErrorConsumer(SearchAutoComplete searchAutoComplete, Editable editable) {
        this.searchAutoComplete = searchAutoComplete;
        this.text = editable;
    }

    @Override
    public final void accept(Object error) {
        // error must be a Throwable, or the cast throws.
        SearchAutoComplete.onFilterError(this.searchAutoComplete, (Editable) this.text, (Throwable) error);
    }
}
