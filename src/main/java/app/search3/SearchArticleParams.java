/*
 * Immutable carrier pairing the search query with the page size; both fields are public and final,
 * set once by the constructor.
 */
package app.search3;

import search.SearchParams;

/**
 * An article search as the search screen sends it: the query and how many articles a page holds.
 */
public final class SearchArticleParams {
    public final SearchParams query;
    public final int pageSize;

    public SearchArticleParams(SearchParams query, int pageSize) {
        this.query = query;
        this.pageSize = pageSize;
    }
}
