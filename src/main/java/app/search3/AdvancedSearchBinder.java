/*
 * Binds a list row that offers advanced search, drawing its title from the adapter's search view
 * context and routing clicks to an onboarding listener built with this binder.
 */
package app.search3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.search.listener.OnboardingClickListener;

import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.theborneopost.android.R;

public final class AdvancedSearchBinder extends SearchAdapter.Item {
    public final SearchAdapter controller;

    public AdvancedSearchBinder(SearchAdapter searchAdapter, SearchAdapter.ItemType itemType) {
        // Passes null as the item's data, since the row's content is fixed and comes from string
        // resources.
        super(null, itemType);
        this.controller = searchAdapter;
    }

    @Override
    public final View bind(View convertView) {
        // Reuses the recycled row if there is one; a non-null view of another class throws
        // ClassCastException here.
        SearchListItem linkItem = (SearchListItem) convertView;
        SearchAdapter currentAdapter = this.controller;
        if (convertView == null) {
            linkItem = new SearchListItem(currentAdapter.searchView.getContext(), null);
        }
        Context context = currentAdapter.searchView.getContext();
        TextView titleView = linkItem.titleView;
        // Style and text are set on every bind, because a reused row may carry other content.
        titleView.setTextAppearance(context, R.style.search_links);
        titleView.setText(currentAdapter.searchView.getContext().getString(R.string.advanced_search));
        linkItem.setOnClickListener(new OnboardingClickListener(1, this));
        return linkItem;
    }
}
