/*
 * Rx BiFunction that merges the history list and the local article list into the shared results
 * holder, falling back to local articles when history is missing.
 */
package app.search3;

import java.util.List;

public final class ResultCombiner implements io.reactivex.functions.BiFunction {
    public final SearchAdapter.Results holder;

    public ResultCombiner(SearchAdapter.Results results) {
        this.holder = results;
    }

    @Override
    public final Object apply(Object historyResult, Object localResult) {
        List history = (List) historyResult;
        List localArticles = (List) localResult;
        this.holder.results.history = history;
        // For example, an empty history with local articles [a, b] leaves history set to [a, b].
        if (history == null || history.isEmpty()) {
            this.holder.results.history = localArticles;
        }
        // Returns the same holder it was given, now updated, rather than a copy.
        return this.holder;
    }
}
