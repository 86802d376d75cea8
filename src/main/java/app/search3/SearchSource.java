/*
 * An Rx Action that, when run, deletes rows of the full_text_search_history table through the
 * index's database, passing no where clause or arguments.
 */
package app.search3;

import io.reactivex.functions.Action;

/**
 * Clears the stored search history of the full-text index.
 */
public final class SearchSource implements Action {
    public final FullTextIndex index;

    public SearchSource(FullTextIndex index) {
        this.index = index;
    }

    @Override
    public final void run() {
        index.database.delete("full_text_search_history", null, null);
    }
}
