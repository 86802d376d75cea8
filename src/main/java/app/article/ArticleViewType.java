/*
 * Two kinds of article view, plain text and details, also exposed as a cached Kotlin EnumEntries
 * list.
 */
package app.article;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ArticleViewType {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    private static final EnumEntries<ArticleViewType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ArticleViewType> getEntries() {
        return $ENTRIES;
    }
}
