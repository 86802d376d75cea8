package app.search3;

import java.util.List;

/**
 * Combines two lists into the shared results holder. The first list wins unless it is null or
 * empty, and then the second is used.
 */
public final class ResultCombiner implements io.reactivex.functions.BiFunction {
    public final SearchAdapter.Results holder;

    public ResultCombiner(SearchAdapter.Results results) {
        this.holder = results;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        List list2 = (List) obj2;
        SuggestionHolder suggestionHolder = this.holder;
        suggestionHolder.results.history = list;
        if (list == null || list.isEmpty()) {
            suggestionHolder.results.history = list2;
        }
        // The same holder instance is returned on every call, so each call overwrites its history.
        return suggestionHolder;
    }
}
