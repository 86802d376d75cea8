/*
 * Lists the places an article flow can start from; SmartPopupWindow and Navigator pass one along.
 */
package app.reading;

/**
 * Where an article flow was opened from.
 */
public enum ArticleViewMode {
    SmartFlow,
    Search,
    TopNews,
    Bookmarks,
    Similar,
    None,
    Category,
    TextView,
    Document
}
