package app.search3;

/**
 * Holder for one batch of suggestion results, filled by the search adapter.
 */
public class SuggestionHolder<T> {
    public SearchAdapter.ResultData results;
}
