/*
 * Handles a tap on a recommendation row. It reports the chosen query to the app's UI tracker as a
 * search drop-down "suggestion", along with the activity found from the search view's context, and
 * then puts that query into the search view. Tracking runs before the query is set.
 */
package app.search3;

import android.app.Activity;
import android.view.View;

import app.browse.CompositeAnalyticsTracker;
import app.catalog2.RecommendationRequests;
import app.di5.AppRoot;
import app.router.Navigator;
import app.search3.SearchAdapter.SearchRecommendationsBinder;

public final class SuggestionClickListener implements View.OnClickListener {
    /**
     * Despite its name, this holds the row binder, whose searchAdapter leads to the search view
     * and its context.
     */
    public final SearchRecommendationsBinder adapter;
    public final RecommendationRequests.Label suggestion;

    public SuggestionClickListener(SearchRecommendationsBinder adapter, RecommendationRequests.Label suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public final void onClick(View view) {
        SearchRecommendationsBinder item = this.adapter;
        CompositeAnalyticsTracker tracker = AppRoot.getInstance().uiTracker;
        SearchAdapter searchAdapter = item.searchAdapter;
        Activity activity = Navigator.ContextLookup.findActivity(searchAdapter.searchView.getContext());
        RecommendationRequests.Label label = this.suggestion;
        tracker.trackSearchDropdown(activity, "suggestion", label.query);
        searchAdapter.searchView.setQuery(label.query, true);
    }
}
