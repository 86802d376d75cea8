/*
 * Runs a local full-text search for the feed's query and maps the matches to list items. Each
 * matching row is resolved to its library issue, then to an article in that issue's layout. Rows
 * whose issue, layout or article cannot be found are dropped. The feed is marked finished before
 * the query, since the whole result comes from this one call.
 */
package app.articles;

import app.article2.Article;
import app.article2.IssueLayout;
import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;
import app.catalog.items.ShowMoreItem;
import app.catalog.items.SpaceItem;
import app.di5.AppRoot;
import app.library.LibraryItem;
import app.search3.FullTextIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class SearchTask implements Callable {
    public final SearchFeed searchFeed;

    public SearchTask(SearchFeed searchFeed) {
        this.searchFeed = searchFeed;
    }

    @Override
    public final Object call() {
        searchFeed.setFinished(true);
        FullTextIndex fullText = AppRoot.getInstance().getSearch();
        String query = searchFeed.getParams().getText();
        // Single quotes are doubled so the query cannot leave the MATCH string literal.
        String escapedQuery = query != null ? query.replace("'", "''") : null;
        List<Article> articles = new ArrayList<>();
        // Both the SQL LIMIT and the queryRows argument cap the result at 1000 rows.
        String sql = "SELECT issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, article_subtitle, article_annotation, article_text  from full_text_search where full_text_search MATCH '" + escapedQuery + "' LIMIT 1000";

        for (Iterator iterator = fullText.queryRows(1000, sql).iterator(); iterator.hasNext(); ) {
            HashMap row = (HashMap) iterator.next();

            String id = (String) row.get("article_id");
            String key = (String) row.get("issue_id");

            LibraryItem issue = AppRoot.getInstance().getMedia().findByIssueId(key);
            if (issue != null) {
                if (issue.articleIndex == null) {
                    // The layout is loaded once and cached on the library item. A null load leaves
                    // it unset, so the next search tries again.
                    issue.articleIndex = IssueLayout.Companion.load(issue);
                }

                IssueLayout layout = issue.articleIndex;
                if (layout != null) {
                    // UUID.fromString throws on a malformed id, which ends the whole call.
                    // String.valueOf gives the canonical lower-case form for the lookup, so an id
                    // stored in upper case still matches.
                    UUID uuid = UUID.fromString(id);
                    Article article;
                    if (uuid == null) {
                        article = null;
                    } else {
                        article = layout.getArticlesByUuid().get(String.valueOf(uuid));
                    }
                    if (article != null) {
                        articles.add(article);
                    }
                }
            }
        }

        List<ListItem> results = new ArrayList<>(articles.size());
        // No match gives a single SpaceItem; otherwise the articles are followed by a
        // ShowMoreItem.
        if (articles.isEmpty()) {
            results.add(new SpaceItem());
        } else {
            for (Article article : articles) {
                results.add(new ArticleItem(article));
            }
            results.add(new ShowMoreItem());
        }
        return results;
    }
}
