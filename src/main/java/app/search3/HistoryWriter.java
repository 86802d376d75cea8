/*
 * Stores one search-history row holding the query text and the current time in milliseconds.
 */
package app.search3;


import app.di5.AppRoot;
import app.logging.Logger2;
import search.SearchParams;

public final class HistoryWriter {

    public static void addHistoryEntry(SearchParams searchParams) {
        FullTextIndex search = AppRoot.getInstance().getSearch();
        String text = searchParams.getText();
        // Throws NullPointerException when no index is available, before anything is written.
        search.getClass();
        long time = System.currentTimeMillis();
        // FTS4 tables replace only on a matching docid, so each call adds a new row, even for text
        // already in history.
        String query =
                "REPLACE INTO full_text_search_history" +
                "(history_text, history_time)" +
                " VALUES('" + FullTextIndex.escapeSql(text) + "', " +
                        time +
                ");";
        try {
            search.database.execSQL(query);
        } catch (Throwable error) {
            Logger2.log(error);
        }
    }

}
