/*
 * Two static Rx entry points, for suggested searches and account search history, each succeeding
 * at once with a freshly made empty list.
 */
package app.catalog2;

import java.util.ArrayList;
import java.util.List;

import app.search3.QueryHolder;
import io.reactivex.Single;

/**
 * The searches the server suggests and the search history it keeps for the account. The code names
 * no request for either, so both answer an empty list; the search drop-down then shows the local
 * history and suggestions of the full-text index instead.
 */
public final class RecommendationRequests {

    /** A suggested search: the text it searches for. */
    public static final class Label {
        public final String query;

        public Label(String query) {
            this.query = query;
        }
    }

    /** Up to count searches suggested for the typed query. */
    public static Single<List<Label>> fetchRecommendations(int count, String query) {
        // A new list on each call, so a caller that adds to it affects no other caller.
        return Single.just(new ArrayList<Label>());
    }

    /** Up to limit earlier searches that match the typed query (pageSize per request). */
    public static Single<List<QueryHolder>> fetchHistory(int limit, int pageSize, String query) {
        // The Single succeeds as soon as it is subscribed, so the history never waits on the
        // network.
        return Single.just(new ArrayList<QueryHolder>());
    }
}
