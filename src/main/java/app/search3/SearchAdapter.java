/*
 * Drives a search view's suggestion drop-down. The filter's fetchSuggestions merges several
 * reactive sources: the device's search history and indexed terms, plus a catalog query, hot spots
 * and recommendations when sharing is remote. Each source fills its own field of the shared
 * Results object. onSuggestionsLoaded then turns a Results into a flat list of Item rows, grouped
 * by Section with a header for each non-empty group, and asks the list to redraw. The adapter
 * methods read that list, and each Item builds or reuses its row view in bind. The two Callable
 * classes at the end run the local SQL lookups, subscribed on the io scheduler.
 */
package app.search3;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.catalog2.CatalogListMapper;
import app.catalog2.RecommendationRequests;
import app.catalog3.CallbackAdapter;
import accounts.details.handlers.CatalogClickListener;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.listeners.ConsumerFunctionAdapter;
import app.listeners.ReactiveAdapter;
import app.logging.Logger2;
import app.router.Navigator;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.theborneopost.android.R;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.internal.operators.single.SingleFromCallable;

import io.reactivex.schedulers.Schedulers;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses can override getLimit, searchHotSpots and onHotSpotClick, whose defaults are 4, an
 * empty list and no action.
 */
public class SearchAdapter extends SearchAdapterBase {
    public final SearchView searchView;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The rows currently shown, rebuilt from scratch by every onSuggestionsLoaded. getCount,
     * getItem, getItemViewType and getView all index into it, so a position stays valid only until
     * the next rebuild.
     */
    public final ArrayList<Item> items = new ArrayList<>();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final SuggestionFilter filter = new SuggestionFilter() {
        @Override
        public final Observable<Results> fetchSuggestions(String query) {
            ArrayList list = new ArrayList();
            // An empty query starts from a fresh Results, so sections from the previous text do
            // not linger. A non-empty query reuses the existing object, and each stream overwrites
            // only its own field.
            if (TextUtils.isEmpty(query)) {
                SearchAdapter.this.results = new Results();
            }
            // isRemote selects between the device-only branch below and the server branch after
            // it.
            boolean remote = AppRoot.getInstance().getSharing().isRemote();
            if (!remote) {
                // Only the local search sources are queried
                list.add((new SingleFromCallable<>(new ArticleSource(AppRoot.getInstance().getSearch(), query)))
                        .subscribeOn(Schedulers.io())
                        .map(history -> {
                            // The local history goes into the adapter's results.
                            SearchAdapter.this.results.results.history = history;
                            return SearchAdapter.this.results;
                        })
                        .toObservable());
                // Indexed-term suggestions. A failure in the local query becomes an empty list, so
                // the merged stream keeps running.
                list.add((new SingleFromCallable<>(new SuggestionSource(AppRoot.getInstance().getSearch(), query)))
                        .onErrorReturnItem(new ArrayList<>())
                        .subscribeOn(Schedulers.io())
                        .map(new ReactiveAdapter(4, SearchAdapter.this))
                        .toObservable());
                // merge passes on each source's value as soon as that source finishes, in whatever
                // order they complete.
                return Observable.merge(list);
            }
            // With no text, only the history pair built by createSuggestionStream is returned,
            // because the catalog, hot-spot and recommendation requests below all take the text.
            if (TextUtils.isEmpty(query)) {
                return createSuggestionStream(SearchAdapter.this, SearchAdapter.this.results, query);
            }
            // Catalog search for at most 5 publications matching the text, highest rank first. A
            // failed request is turned into an empty list by EmptyListOnError instead of ending
            // the stream with an error.
            RestRequest request = new RestRequest(AppRoot.getInstance().getServiceManager().getCurrentService(), "catalog/publications");
            request.addParam("orderBy", "rank desc");
            request.addParam("q", query);
            request.addParam("limit", String.valueOf(5));
            list.add(request.toSingle()
                    .map(new CatalogListMapper())
                    .onErrorReturn(new EmptyListOnError())
                    .map(new ConsumerFunctionAdapter(2, SearchAdapter.this))
                    .toObservable());
            // Hot spots come from searchHotSpots, which emits an empty list unless a subclass
            // overrides it.
            list.add(SearchAdapter.this.searchHotSpots(query)
                    .map(new CallbackAdapter(4, SearchAdapter.this))
                    .toObservable());
            list.add(createSuggestionStream(SearchAdapter.this, SearchAdapter.this.results, query));

            // Captured now, so a recommendation result that arrives late writes into the Results
            // this query started with, even if an empty-query call has since replaced the results
            // field.
            Results current = SearchAdapter.this.results;
            // zip waits for both lists before combining them: at most 10 server recommendations
            // (errors handled by EmptyListOnErrorFallback) and the local term suggestions (errors
            // become an empty list).
            list.add(
                    Single.zip(RecommendationRequests.fetchRecommendations(10, query)
                                    .onErrorReturn(new EmptyListOnErrorFallback()),
                            (new SingleFromCallable<>(new SuggestionSource(AppRoot.getInstance().getSearch(), query)))
                                    .onErrorReturnItem(new ArrayList<>())
                                    .subscribeOn(Schedulers.io()),
                            (List<RecommendationRequests.Label> recommendations, List<RecommendationRequests.Label> suggestions) -> {
                                // The server's suggestions win; without any the local ones are shown.
                                current.results.recommendations =
                                        recommendations == null || recommendations.isEmpty() ? suggestions : recommendations;
                                return current;
                            })
                            .toObservable());
            return Observable.merge(list);
        }

        // Builds one group per non-empty Section in enum order: a header row, then one row per
        // entry. Example: 2 sources, no hot spots, 3 history entries and a network connection give
        // SourcesHeader, 2 Sources, HistoryHeader, 3 History and ClearSearch, which is 8 rows. A
        // tablet adds AdvancedSearch for 9.
        @Override
        public final void onSuggestionsLoaded(SuggestionHolder holder) {
            Results loaded = (Results) holder;
            SearchAdapter adapter = SearchAdapter.this;
            // Cleared first, so a null holder leaves at most the AdvancedSearch row.
            adapter.items.clear();
            SearchView view = adapter.searchView;
            if (loaded != null) {
                ArrayList<Section> sections = new ArrayList<>();
                // values() returns constants in declaration order, which fixes the order of the
                // groups on screen; reordering Section reorders the list.
                Section[] values = Section.values();
                for (Section value : values) {
                    sections.add(value);
                }

                for (Section section : sections) {
                    if (Section.Sources.equals(section)) {
                        List<Issue> sources = loaded.results.sources;
                        if (sources != null && !sources.isEmpty()) {
                            // One formatter per rebuild, shared by every source row. The pattern
                            // prints the day, the short month name and a four-digit year in the
                            // device locale.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                            adapter.items.add(adapter.new HeaderItem(ItemType.SourcesHeader,
                                    view.getContext().getString(R.string.local_store_title)));
                            for (int i = 0; i < sources.size(); i++) {
                                adapter.items.add(new LocalStoreBaseItem(adapter, sources.get(i), ItemType.Sources, dateFormat));
                            }
                        }
                    } else if (Section.HotSpots.equals(section)) {
                        List<HotSpotInfo> hotSpots = loaded.results.hotSpots;
                        if (hotSpots != null && !hotSpots.isEmpty()) {
                            adapter.items.add(adapter.new HeaderItem(ItemType.HotSpotsHeader,
                                    view.getContext().getString(R.string.hotspots)));
                            for (int i = 0; i < hotSpots.size(); i++) {
                                adapter.items.add(new HotSpotBinder(adapter, hotSpots.get(i), ItemType.HotSpots));
                            }
                        }
                    } else if (Section.History.equals(section)) {
                        List<QueryHolder> history = loaded.results.history;
                        if (history != null && !history.isEmpty()) {
                            adapter.items.add(adapter.new HeaderItem(ItemType.HistoryHeader,
                                    view.getContext().getString(R.string.history)));
                            for (int i = 0; i < history.size(); i++) {
                                adapter.items.add(new SearchHistoryBinder(adapter, history.get(i), ItemType.History));
                            }

                            // The clear-history row is added only while a network connection is
                            // available, and only after a non-empty history.
                            if (NetworkUtils.isConnected()) {
                                adapter.items.add(new ClearHistoryBinder(adapter, ItemType.ClearSearch));
                            }
                        }
                    } else if (Section.Recommendations.equals(section)) {
                        List<RecommendationRequests.Label> recommendations = loaded.results.recommendations;
                        if (recommendations != null && !recommendations.isEmpty()) {
                            adapter.items.add(adapter.new HeaderItem(ItemType.RecommendationsHeader,
                                    view.getContext().getString(R.string.suggestions)));
                            for (int i = 0; i < recommendations.size(); i++) {
                                adapter.items.add(new SearchRecommendationsBinder(adapter, recommendations.get(i), ItemType.Recommendations));
                            }
                        }
                    }
                }
            }

            // Appended after all sections and independent of loaded, so it can appear even when
            // there are no suggestions at all.
            if (NetworkUtils.isConnected() && DisplayUtils.isTablet()) {
                adapter.items.add(new AdvancedSearchBinder(adapter, ItemType.AdvancedSearch));
            }

            // The redraw is skipped when the view's context resolves to no activity or to one that
            // is finishing. Any error from notifyDataSetChanged is logged and reported instead of
            // propagating.
            Activity activity = Navigator.findActivity(view.getContext());
            if (activity != null && !activity.isFinishing()) {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Throwable error) {
                    Logger2.log(error);
                    AppRoot.getInstance().getErrorReporter().onError(error);
                }
            }
        }
    };

    /**
     * The shared accumulator the fetch streams write into. fetchSuggestions replaces it with a
     * fresh instance whenever it gets an empty query.
     */
    public Results results = new Results();

    public SearchAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Zips two history lists and lets ResultCombiner merge them into results. The first comes from
     * RecommendationRequests, using getLimit (4 by default) and the constant 5, and falls back
     * through EmptyListOnErrorAlt on failure. The second is the device's own search history, read
     * on the io scheduler.
     */
    public static Observable createSuggestionStream(SearchAdapter adapter, Results results, String query) {
        return Single.zip(RecommendationRequests.fetchHistory(adapter.getLimit(), 5, query)
                        .onErrorReturn(new EmptyListOnErrorAlt()),
                (new SingleFromCallable<>(new ArticleSource(AppRoot.getInstance().getSearch(), query)))
                        .subscribeOn(Schedulers.io()), new ResultCombiner(results))
                .toObservable();

    }

    /**
     * clear disposes the current subscriptions of the first set, which can still accept new ones.
     * dispose ends the second set for good, so anything added to it later is disposed at once.
     */
    @Override
    public final void reset() {
        compositeDisposable.clear();
        disposables.dispose();
    }

    public int getLimit() {
        return 4;
    }

    /**
     * The default has no hot spots, yet the remote branch still subscribes to it for every
     * non-empty query.
     */
    public Single<List<HotSpotInfo>> searchHotSpots(final String query) {
        return Single.just(new ArrayList<HotSpotInfo>());
    }

    /**
     * Called when a hot-spot row is tapped; it does nothing unless overridden.
     */
    public void onHotSpotClick(final HotSpotInfo hotSpot) {
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are just positions, so they are not stable across rebuilds of items.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * The view type is the ItemType ordinal, so it always lies in 0 to getViewTypeCount() minus 1.
     * Rows of one type are handed only recycled views of that same type, which is what makes the
     * casts in bind hold.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).bind(convertView);
    }

    /**
     * The 11 ItemType constants give 11 view types, whether or not every one is used.
     */
    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * The ordinals are the adapter's view types, so the order of these constants is part of the
     * view-recycling contract.
     */
    public enum ItemType {
        SourcesHeader, Sources, SourcesNMore, HotSpotsHeader, HotSpots, HistoryHeader, History, RecommendationsHeader, Recommendations, AdvancedSearch, ClearSearch
    }

    /**
     * Declaration order is the on-screen group order used by onSuggestionsLoaded.
     */
    public enum Section {
        Sources, HotSpots, History, Recommendations
    }

    /**
     * Starts with a fresh ResultData whose lists are all null. onSuggestionsLoaded treats a null
     * list and an empty list alike and leaves that section out.
     */
    public static final class Results extends SuggestionHolder<ResultData> {
        public Results() {
            this.results = new ResultData();
        }
    }

    /**
     * Each list is filled by a different fetch stream, so at any moment some may still be null.
     */
    public static final class ResultData {
        public List<Issue> sources;
        public List<HotSpotInfo> hotSpots;
        public List<QueryHolder> history;
        public List<RecommendationRequests.Label> recommendations;
    }

    /**
     * A section title row with no data. It is an inner class because it needs the adapter's
     * searchView context to build a new header view.
     */
    public final class HeaderItem extends Item {
        public final String title;

        public HeaderItem(ItemType type, String title) {
            super(null, type);
            this.title = title;
        }

        @Override
        public final View bind(View view) {
            // A recycled view here comes from another header row, so the cast holds; null means a
            // new view must be built.
            SearchHeaderListItem item = (SearchHeaderListItem) view;
            if (item == null) {
                item = new SearchHeaderListItem(SearchAdapter.this.searchView.getContext(), null);
            }
            item.getTxtTitle().setText(this.title);
            return item;
        }
    }

    /** Makes the row view of a suggestion, or reuses the recycled one (a SearchListItem). */
    static SearchListItem listItem(SearchAdapter adapter, View convertView) {
        return convertView != null ? (SearchListItem) convertView
                : new SearchListItem(adapter.searchView.getContext(), null);
    }

    /** A publication of the catalog: its title and the date of its latest issue; a tap opens it. */
    public static final class LocalStoreBaseItem extends Item {
        public final SearchAdapter adapter;
        public final Issue issue;
        public final SimpleDateFormat dateFormat;

        public LocalStoreBaseItem(SearchAdapter adapter, Issue issue, ItemType type, SimpleDateFormat dateFormat) {
            super(issue, type);
            this.adapter = adapter;
            this.issue = issue;
            this.dateFormat = dateFormat;
        }

        @Override
        public View bind(View convertView) {
            SearchListItem row = listItem(adapter, convertView);
            // A null title shows as an empty line and an empty avatar label. With an issue date
            // the row has two lines, the title and then the formatted date.
            String title = issue.title != null ? issue.title : "";
            row.titleView.setText(issue.issueDate != null ? title + "\n" + dateFormat.format(issue.issueDate) : title);
            row.avatarView.setAvatar(title, null);
            row.setOnClickListener(new CatalogClickListener(1, this, issue));
            return row;
        }
    }

    /** A hot spot; a tap hands it to onHotSpotClick. */
    public static final class HotSpotBinder extends Item {
        public final SearchAdapter adapter;
        public final HotSpotInfo hotSpot;

        public HotSpotBinder(SearchAdapter adapter, HotSpotInfo hotSpot, ItemType type) {
            super(hotSpot, type);
            this.adapter = adapter;
            this.hotSpot = hotSpot;
        }

        @Override
        public View bind(View convertView) {
            SearchListItem row = listItem(adapter, convertView);
            row.titleView.setText(hotSpot.title);
            row.avatarView.setAvatar(hotSpot.title, null);
            // The listener is set on every bind, so a recycled row never keeps the previous hot
            // spot's handler.
            row.setOnClickListener(view -> adapter.onHotSpotClick(hotSpot));
            return row;
        }
    }

    /** An earlier search; a tap searches it again. */
    public static final class SearchHistoryBinder extends Item {
        public final SearchAdapter adapter;
        public final QueryHolder query;

        public SearchHistoryBinder(SearchAdapter adapter, QueryHolder query, ItemType type) {
            super(query, type);
            this.adapter = adapter;
            this.query = query;
        }

        @Override
        public View bind(View convertView) {
            SearchListItem row = listItem(adapter, convertView);
            row.titleView.setText(query.getValue());
            row.avatarView.clear();
            row.setOnClickListener(view -> adapter.searchView.setQuery(query.getValue(), true));
            return row;
        }
    }

    /** A suggested search; a tap tracks it and searches it (SuggestionClickListener). */
    public static final class SearchRecommendationsBinder extends Item {
        public final SearchAdapter searchAdapter;
        public final RecommendationRequests.Label label;

        public SearchRecommendationsBinder(SearchAdapter searchAdapter, RecommendationRequests.Label label, ItemType type) {
            super(label, type);
            this.searchAdapter = searchAdapter;
            this.label = label;
        }

        @Override
        public View bind(View convertView) {
            SearchListItem row = listItem(searchAdapter, convertView);
            row.titleView.setText(label.query);
            row.avatarView.clear();
            // The listener receives this row, and through it reaches the adapter and the search
            // view.
            row.setOnClickListener(new SuggestionClickListener(this, label));
            return row;
        }
    }

    /**
     * Base of all rows. data is the underlying object (null for headers), and type selects the
     * view type. bind receives the recycled view or null and returns the view to show.
     */
    public abstract static class Item {
        public final Object data;
        public final ItemType type;

        public Item(Object data, ItemType type) {
            this.data = data;
            this.type = type;
        }

        public abstract View bind(View view);
    }
}

/**
 * The user's earlier searches kept on the device (full_text_search_history) that start with the
 * typed text, newest first; with no text, the newest ones.
 */
final class ArticleSource implements Callable<List<QueryHolder>> {
    /**
     * Both the empty-text query and the prefix query return at most this many rows.
     */
    static final int LIMIT = 10;

    final FullTextIndex index;
    final String query;

    ArticleSource(FullTextIndex index, String query) {
        this.index = index;
        this.query = query;
    }

    @Override
    public List<QueryHolder> call() {
        // Null becomes empty and surrounding spaces are dropped, so " eco " searches with the
        // pattern "eco%". Case is kept here, unlike in SuggestionSource.
        String text = query == null ? "" : query.trim();
        Cursor cursor = text.isEmpty()
                ? index.database.rawQuery("SELECT history_text FROM full_text_search_history ORDER BY history_time DESC LIMIT ?",
                        new String[]{String.valueOf(LIMIT)})
                : index.database.rawQuery("SELECT history_text FROM full_text_search_history WHERE history_text LIKE ? ORDER BY history_time DESC LIMIT ?",
                        new String[]{text + "%", String.valueOf(LIMIT)});
        ArrayList<QueryHolder> history = new ArrayList<>();
        // The cursor is closed in finally even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                history.add(new QueryHolder(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return history;
    }
}

/**
 * Searches suggested from the words of the articles indexed on the device (full_text_search_index,
 * the terms of the suggestions table) that start with the typed text, the most frequent first.
 */
final class SuggestionSource implements Callable<List<RecommendationRequests.Label>> {
    static final int LIMIT = 10;

    final FullTextIndex index;
    final String query;

    SuggestionSource(FullTextIndex index, String query) {
        this.index = index;
        this.query = query;
    }

    @Override
    public List<RecommendationRequests.Label> call() {
        ArrayList<RecommendationRequests.Label> labels = new ArrayList<>();
        // Lower-cased in the default locale before matching. Blank or null text returns an empty
        // list without touching the database.
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (text.isEmpty()) {
            return labels;
        }
        // Only rows whose col is '*' are read. The limit is bound as a string parameter, like the
        // pattern.
        Cursor cursor = index.database.rawQuery("SELECT term FROM full_text_search_index WHERE col = '*' AND term LIKE ? ORDER BY documents DESC LIMIT ?",
                new String[]{text + "%", String.valueOf(LIMIT)});
        try {
            while (cursor.moveToNext()) {
                labels.add(new RecommendationRequests.Label(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return labels;
    }
}
