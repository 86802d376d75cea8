/*
 * Keeps an on-device SQLite full-text index of downloaded issues, search suggestions and search
 * history. The constructor creates any missing FTS4 tables, indexIssue walks an issue's pages and
 * indexes each article through indexArticle, and removeIssue deletes an issue's rows. Each article
 * row in full_text_search is paired with a suggestions row that shares its docid, so the insert
 * and delete order matters. Values are placed into SQL text as single-quoted literals after
 * escapeSql, and failures are logged, not thrown.
 */
package app.search3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.article2.Article;
import app.article2.Issue;
import app.article2.IssueLayout;
import app.article2.Page;
import app.article2.TextBlock;
import app.downloads.DatabaseHolder;
import app.library.LibraryItem;
import app.logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class FullTextIndex {

    public final SQLiteDatabase database;

    /**
     * Lists existing tables through queryRows with no limit, then creates only those missing, so
     * repeated construction leaves existing data in place.
     */
    public FullTextIndex(DatabaseHolder database) {
        this.database = database.getDatabase();
        HashSet<String> existingTableNames = new HashSet<>();
        List<HashMap<String, String>> tableNames = queryRows(-1, String.format("SELECT name FROM sqlite_master WHERE type = '%s'", "table"));
        for (HashMap<String, String> row : tableNames) {
            existingTableNames.add(row.get("name"));
        }
        if (!existingTableNames.contains("full_text_search")) {
            // The porter tokenizer stems English words, so a query for "running" also matches
            // "run".
            this.database.execSQL(
                    "CREATE VIRTUAL TABLE full_text_search " +
                    "USING FTS4 " +
                    "(" +
                    "issue_id TEXT NOT NULL," +
                    "issue_title TEXT NOT NULL," +
                    "issue_publish_date TEXT NOT NULL," +
                    "language_code TEXT," +
                    "article_id TEXT NOT NULL," +
                    "article_title TEXT," +
                    "article_subtitle TEXT," +
                    "article_annotation TEXT," +
                    "article_text TEXT, tokenize=porter" +
                    ");");
        }
        if (!existingTableNames.contains("suggestions")) {
            // The simple tokenizer keeps words unstemmed, which suits suggestions that are shown
            // back to the user.
            this.database.execSQL("CREATE VIRTUAL TABLE suggestions USING FTS4 (article_title TEXT,article_text TEXT, tokenize=simple);");
        }
        if (!existingTableNames.contains("full_text_search_history")) {
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_history USING FTS4 (history_text TEXT, history_time LONG);");
        }
        if (!existingTableNames.contains("full_text_search_index")) {
            // An FTS4AUX table exposes the term vocabulary of the suggestions table, one row per
            // term with its counts.
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (suggestions);");
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal, for
     * example O'Neil becomes O''Neil; a null argument throws NullPointerException.
     */
    public static String escapeSql(String text) {
        return text.replace("'", "''");
    }

    public final void removeIssue(LibraryItem item) {
        try {
            // Finds the docids of the issue's article rows first, because the matching suggestions
            // rows share those docids and could not be found once the article rows are gone.
            Cursor cursor = database.rawQuery("SELECT docid from full_text_search " +
                    "WHERE issue_id LIKE '" + escapeSql(String.valueOf(item.getIssueId())) + "'", null);
            while (cursor.moveToNext()) {
                database.execSQL("DELETE FROM suggestions WHERE docid = " + cursor.getInt(0));
            }
            cursor.close();

            // Deleted after the suggestions, for the reason above; any failure is logged and the
            // rest of the work is skipped.
            database.execSQL("DELETE FROM full_text_search WHERE issue_id LIKE '" + escapeSql(String.valueOf(item.getIssueId())) + "'");
        } catch (Throwable error) {
            Logger2.log(error);
        }
    }

    /**
     * Walks the issue's pages in order and indexes each article that starts a chain not already
     * seen, so an article continued over several pages is indexed once.
     */
    public final void indexIssue(LibraryItem item) {
        try {
            IssueLayout layout = IssueLayout.load(item);
            List<String> added = new ArrayList<>();
            List<Page> pages = layout.getPages(false);
            for (int pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
                // The loop bound comes from getPages(false) while each page is fetched by its
                // number (from 1) through getPage, so both must agree on the page count.
                Page page = layout.getPage(pageIndex + 1);
                if (page != null && page.articles != null) {
                    for (int articleIndex = 0; articleIndex < page.articles.size(); ++articleIndex) {
                        Article article = page.articles.get(articleIndex);
                        // Articles are matched by title, so a later article whose title equals any
                        // title already added is skipped.
                        if (article != null && !added.contains(article.getTitle())) {
                            // Records every title in this article's chain, so later pages that
                            // hold parts of the same chain are skipped.
                            List<Article> articles = article.getArticleChain(true, true);
                            for (Article chainArticle : articles) {
                                String title = chainArticle.getTitle();
                                if (!added.contains(title)) {
                                    added.add(title);
                                }
                            }
                            indexArticle(article);
                        }
                    }
                }
            }
        } catch (Throwable error) {
            Logger2.log(error);
        }
    }

    /**
     * Joins the article's text lines and writes one row to full_text_search and then one to
     * suggestions; a failure to read the lines logs and indexes nothing.
     */
    public final void indexArticle(Article art) {
        ArrayList<String> textLines;
        StringBuilder articleTextBuilder = new StringBuilder();
        try {
            textLines = art.getTextLines(true, true, false);
        } catch (Throwable error) {
            Logger2.log(error);
            return;
        }
        for (String textLine : textLines) {
            // Lines are joined with a space, so the last word of one line and the first word of
            // the next stay separate tokens.
            if (articleTextBuilder.length() > 0) {
                articleTextBuilder.append(' ');
            }
            articleTextBuilder.append(textLine);
        }

        Issue issue = art.section;
        String issueId = issue.getId();
        TextBlock headline = art.getHeadline(true);
        TextBlock caption = art.caption;
        TextBlock lead = art.getLead();
        // Publish dates are stored as yyyy-MM-dd with US digits, so dates sort and compare as
        // plain text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            String query = "REPLACE INTO full_text_search" +
                    "(issue_id, issue_title, issue_publish_date, language_code, article_id" +
                    ", article_title" +
                    ", article_subtitle" +
                    ", article_annotation" +
                    ", article_text) " +
                    "VALUES('" + escapeSql(String.valueOf(issueId)) + "', '" +
                    escapeSql(issue.getCid()) + "', '" +
                    sdf.format(issue.getDate()) + "', '" +
                    escapeSql(String.valueOf(issue.language)) + "', '" +
                    escapeSql(String.valueOf(art.copyright)) + "'";
            // A missing headline, caption or lead is stored as an empty string, not NULL.
            if (headline == null) {
                query += ", ''";
            } else {
                query += ", '" + escapeSql(headline.text) + "'";
            }
            if (caption == null) {
                query += ", ''";
            } else {
                query += ", '" + escapeSql(caption.text) + "'";
            }
            if (lead == null) {
                query += ", ''";
            } else {
                query += ", '" + escapeSql(lead.text) + "'";
            }
            query += ", '" + escapeSql(articleTextBuilder.toString()) + "'";
            query += ");";
            database.execSQL(query);

            // last_insert_rowid() gives the docid of the full_text_search row just written, so
            // this statement must run right after it on the same connection to stay paired.
            String suggestionQuery = "REPLACE INTO suggestions(docid, article_title, article_text) VALUES(last_insert_rowid(), ";
            if (headline == null) {
                suggestionQuery += "''";
            } else {
                suggestionQuery += "'" + escapeSql(headline.text) + "'";
            }
            suggestionQuery += ", '" + escapeSql(articleTextBuilder.toString()) + "'";
            suggestionQuery += ");";
            database.execSQL(suggestionQuery);
        } catch (Throwable error) {
            Logger2.log(error);
        }
    }

    /**
     * Runs a raw query and copies each row into a map from column name to a string value; limit 0
     * or below reads every row, while limit 2 stops after two rows.
     */
    public final ArrayList<HashMap<String, String>> queryRows(int limit, String query) {
        Cursor cursor = this.database.rawQuery(query, null);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        String[] columnNames = cursor.getColumnNames();

        // The limit is checked before moveToNext, so no extra row is read once the limit is
        // reached.
        while ((limit <= 0 || limit > rows.size()) && cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>(columnNames.length);
            for (int columnIndex = 0; columnIndex < columnNames.length; ++columnIndex) {
                String key = columnNames[columnIndex];
                String value;
                switch (cursor.getType(columnIndex)) {
                    case Cursor.FIELD_TYPE_NULL:
                        // SQL NULL becomes the four-letter string "null", which cannot be told
                        // apart from a stored text "null".
                        value = "null";
                        break;

                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(columnIndex);
                        break;

                    case Cursor.FIELD_TYPE_FLOAT:
                        value = String.valueOf(cursor.getFloat(columnIndex));
                        break;

                    case Cursor.FIELD_TYPE_INTEGER:
                        value = String.valueOf(cursor.getInt(columnIndex));
                        break;

                    // Blob columns are not converted and end the query with a RuntimeException.
                    default:
                        throw new RuntimeException("Conversion not supported (" + cursor.getType(columnIndex) + ")");
                }

                row.put(key, value);
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
