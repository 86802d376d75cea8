package app.article;

import app.factory.h_2;
import ky.a_2;

/**
 * These are the two view kinds an article screen can use.
 */
public enum ArticleViewType {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    /**
     * Built once from values(), so the entries follow declaration order.
     */
    private static final a_2<ArticleViewType> $ENTRIES = h_2.a(values());

    public static a_2<ArticleViewType> getEntries() {
        return $ENTRIES;
    }
}
