/*
 * Filter whose subclasses load suggestions for a query as an Observable of results and receive
 * each loaded holder through a callback.
 */
package app.search3;

import android.widget.Filter;

public abstract class SuggestionFilter<T extends SuggestionHolder> extends Filter {

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
    }

    public abstract io.reactivex.Observable<SearchAdapter.Results> fetchSuggestions(String query);

    public abstract void onSuggestionsLoaded(T holder);
}
