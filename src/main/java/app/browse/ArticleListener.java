/*
 * Callbacks for articles opened or closed, given by index, id and title, and for a refresh.
 */
package app.browse;

public interface ArticleListener {
    void onArticleClosed(int index, String id, String title);

    void onArticleOpened(int index, String id, String title);

    void onArticleRefresh();
}
