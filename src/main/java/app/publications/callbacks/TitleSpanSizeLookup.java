/*
 * Span lookup for the search-suggestions grid that widens title rows. The view type is read from
 * whatever adapter the view's recycler has when each position is measured.
 */
package app.publications.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hub.SearchSuggestionsAdapter;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

public final class TitleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchSuggestionsView itemsView;

    public TitleSpanSizeLookup(SearchSuggestionsView itemsView) {
        this.itemsView = itemsView;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        // A missing adapter gives 1. Otherwise a view type equal to Title.ordinal() gives 2, e.g.
        // a title at position 0 takes two spans, while any other type takes 1.
        RecyclerView.Adapter adapter = this.itemsView.getItemsRecycler().getAdapter();
        // Title rows span both columns
        return (adapter == null || adapter.getItemViewType(i) != SearchSuggestionsAdapter.ViewType.Title.ordinal()) ? 1 : 2;
    }
}
