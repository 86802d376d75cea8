/*
 * A mutable feed entry. Its public fields are filled by whoever builds the list and by the layout
 * pass, and the nested option classes say what each card shows. options holds either plain
 * ArticleItemOptions or the Config subclass; getConfig and setConfig read and write that same
 * field. SocialInfo and the bookmark classes carry the social data a card can display.
 */
package app.catalog.items;

import app.article2.Article;
import articles2.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed entry for one article. {@link #viewType} picks the card layout (1 half width, 2 full
 * width), {@link #width} is the card width in pixels set by the layout pass.
 */
public final class ArticleItem implements ListItem {

    /**
     * The default itemType; any other type can be set on the same item.
     */
    public static final int ITEM_ARTICLE = 2;

    /**
     * Null for an item built with the no-argument constructor; getLabel and getItemId then use
     * their fallbacks.
     */
    public Article article;
    /**
     * Null until set. It is also the field behind getConfig and setConfig.
     */
    public ArticleItemOptions options;
    public int itemType = ITEM_ARTICLE;
    public int viewType;
    public int width;
    /**
     * Zero means unset; getItemId then derives an id from the article.
     */
    public long itemId;
    public boolean hasCollections;
    /** Set by the layout pass: a half-width card laid out beside the next one (the first of the pair). */
    public boolean paired;
    /** The columns the card spans in its row; the card style the layout pass chose for it. */
    public int span;
    public int style;
    /** What people did with the article that the card tells (a comment, bookmarks, a bump); null when none is known. */
    public SocialInfo socialInfo;

    public ArticleItem() { }

    public ArticleItem(Article article) {
        this.article = article;
    }

    /** Issue lists hand their fixed options under this name; they are the item's options. */
    public Config getConfig() {
        // Returns null when options is unset or is a plain ArticleItemOptions, even though options
        // exist.
        return options instanceof Config ? (Config) options : null;
    }

    public void setConfig(Config config) {
        // Replaces any options already set, since both accessors share one field.
        this.options = config;
    }

    @Override
    public int getType() {
        return itemType;
    }

    @Override
    public String getLabel() {
        return article != null ? article.getDisplayTitle() : null;
    }

    @Override
    public long getItemId() {
        // An explicit itemId wins. Otherwise the title's hash is used, so items with equal titles
        // get equal ids; with no article or no title, the identity hash differs from object to
        // object.
        if (itemId != 0) {
            return itemId;
        }
        return article != null && article.title != null ? article.title.hashCode() : hashCode();
    }

    /** What a card shows of its article. */
    public static class ArticleItemOptions {
        public static final int SHOW_BOOKMARK = 1;
        /**
         * Each flag is its own bit, so flags combine with |. Example: SHOW_BOOKMARK | HIDE_SIMILAR
         * = 1 | 4 = 5.
         */
        public static final int HIDE_COMMENTS = 1 << 1;
        public static final int HIDE_SIMILAR = 1 << 2;
        public static final int HIDE_COMMENTS_CAPTION = 1 << 3;
        public static final int HIDE_SIMILAR_CAPTION = 1 << 4;
        public static final int EXPANDED = 1 << 5;

        public boolean hideStatus;
        public boolean showTags;
        public boolean hideByline;
        public boolean preferTextBlocks;
        /**
         * True by default, but the flags constructor sets it from SHOW_BOOKMARK, so flags of 0
         * hide the bookmark.
         */
        public boolean showBookmark = true;
        public boolean hideComments;
        public boolean hideSimilar;
        public boolean hideCommentsCaption;
        public boolean hideSimilarCaption;
        public boolean expanded;
        /** Hides the card's downloaded-issue icon; no list sets it, so the icon shows. */
        public boolean hideDownloaded;

        public ArticleItemOptions() { }

        public ArticleItemOptions(boolean hideStatus, boolean showTags, boolean hideByline, boolean preferTextBlocks) {
            this.hideStatus = hideStatus;
            this.showTags = showTags;
            this.hideByline = hideByline;
            this.preferTextBlocks = preferTextBlocks;
        }

        /** {@code flags}: the SHOW_ and HIDE_ bits above. */
        public ArticleItemOptions(boolean hideStatus, boolean showTags, boolean hideByline, boolean preferTextBlocks, int flags) {
            this(hideStatus, showTags, hideByline, preferTextBlocks);
            // Example: flags 33 = 32 + 1 sets showBookmark and expanded; every other flag field
            // becomes false.
            showBookmark = (flags & SHOW_BOOKMARK) != 0;
            hideComments = (flags & HIDE_COMMENTS) != 0;
            hideSimilar = (flags & HIDE_SIMILAR) != 0;
            hideCommentsCaption = (flags & HIDE_COMMENTS_CAPTION) != 0;
            hideSimilarCaption = (flags & HIDE_SIMILAR_CAPTION) != 0;
            expanded = (flags & EXPANDED) != 0;
        }

        /**
         * Sets only the three given fields on top of the base four; hideComments, hideSimilar and
         * expanded stay false.
         */
        public ArticleItemOptions(boolean hideStatus, boolean showTags, boolean hideByline, boolean preferTextBlocks,
                                  boolean showBookmark, boolean hideCommentsCaption, boolean hideSimilarCaption) {
            this(hideStatus, showTags, hideByline, preferTextBlocks);
            this.showBookmark = showBookmark;
            this.hideCommentsCaption = hideCommentsCaption;
            this.hideSimilarCaption = hideSimilarCaption;
        }
    }

    /** The social side of a card: a comment on the article, its bookmarks, whether it was bumped, the latest comment. */
    public static final class SocialInfo {
        public Comment comment;
        public SocialBookmarks bookmarks;
        public boolean bumped;
        public Comment latestComment;
    }

    /** Who bookmarked the article, and the collections it was added to. */
    public static final class SocialBookmarks {
        /**
         * Both lists start empty, never null, unless a caller reassigns them.
         */
        public List<SocialBookmark> bookmarks = new ArrayList<>();
        public List<String> collections = new ArrayList<>();

        public SocialBookmark getFirstBookmark() {
            // get(0) throws when the list is empty, so callers must check bookmarks first.
            return bookmarks.get(0);
        }
    }

    /** One bookmark: the user's name and avatar, and the note they added. */
    public static final class SocialBookmark {
        public String username;
        public String avatarUrl;
        public String text;
    }

    /** The fixed options of an issue's article list. */
    public static final class Config extends ArticleItemOptions {
        /**
         * Sets only the four base fields; the rest keep their defaults, with showBookmark true.
         */
        public Config(boolean hideStatus, boolean showTags, boolean hideByline, boolean preferTextBlocks) {
            super(hideStatus, showTags, hideByline, preferTextBlocks);
        }
    }
}
