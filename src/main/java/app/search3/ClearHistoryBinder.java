/*
 * Binds a list row that offers to clear search history, styled like other link rows, with clicks
 * sent to an onboarding action listener built with this binder.
 */
package app.search3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.search.listener.OnboardingActionClickListener;

import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.theborneopost.android.R;

public final class ClearHistoryBinder extends SearchAdapter.Item {
    /**
     * Kept public so tasks holding this binder, such as ClearFocusTask, can reach the adapter's
     * search view.
     */
    public final SearchAdapter controller;

    public ClearHistoryBinder(SearchAdapter searchAdapter, SearchAdapter.ItemType itemType) {
        super(null, itemType);
        this.controller = searchAdapter;
    }

    @Override
    public final View bind(View convertView) {
        // Reuses the recycled row; a non-null view of another class throws ClassCastException
        // here.
        SearchListItem linkItem = (SearchListItem) convertView;
        SearchAdapter currentAdapter = this.controller;
        if (convertView == null) {
            linkItem = new SearchListItem(currentAdapter.searchView.getContext(), null);
        }
        Context context = currentAdapter.searchView.getContext();
        TextView titleView = linkItem.titleView;
        // Style and text are set on every bind, because a recycled row may hold other content.
        titleView.setTextAppearance(context, R.style.search_links);
        titleView.setText(currentAdapter.searchView.getContext().getString(R.string.clear_history));
        linkItem.setOnClickListener(new OnboardingActionClickListener(2, this));
        return linkItem;
    }
}
