package app.reading;

/**
 * Where an article flow was opened from.
 */
public enum ArticleFlowSource {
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
