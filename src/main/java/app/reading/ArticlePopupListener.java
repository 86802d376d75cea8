/*
 * Hosts subclass this and override only the popup events they act on; it keeps no state, and each
 * callback receives the article, id, count, view or search parameters involved. Two callbacks
 * stand for a different action in the page reader, so one override there serves the alternate
 * meaning.
 */
package app.reading;

import android.view.View;

import app.article2.Article;
import search.SearchParams;

/**
 * Listener of the article popup. Every callback does nothing unless a host overrides it.
 */
public abstract class ArticlePopupListener {
    /** The body of an article was loaded. */
    public void onBodyLoaded(String articleId, String body) {
    }

    /** The popup was dismissed. */
    public void onDismissed() {
    }

    /** Share (or, in the page reader, listen to) the article. */
    public void onShareOrListen() {
    }

    /** The article was removed. */
    public void onArticleRemoved(Article article) {
    }

    /**
     * Asks for the page view; the default body ignores the request.
     */
    public void onOpenPageView() {
    }

    /** The article was saved (or, in the page reader, is to be opened). */
    public void onSaveOrOpenArticle(Article article) {
    }

    /** The comment count of an article changed. */
    public void onCommentCountChanged(int count, String articleId) {
    }

    /**
     * Receives the search the popup asks for; the default ignores it.
     */
    public void onSearch(SearchParams params) {
    }

    /** Open the article. */
    public void onOpenArticle(Article article) {
    }

    /** The article's own menu (language options ...) at the anchor. */
    public void onArticleMenu(Article article, View anchor) {
    }

    /** The selection was reset. */
    public void onSelectionReset() {
    }
}
