/*
 * Pairs a toolbar item kind with an optional anchor view, which stays null unless it is given to
 * the two-argument constructor or set later.
 */
package app.events2;

import android.view.View;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ToolbarItem {
    public final ItemKind kind;
    public View anchor;

    public ToolbarItem(final ItemKind kind) {
        this.kind = kind;
    }

    public ToolbarItem(final ItemKind kind, final View anchor) {
        this(kind);
        this.anchor = anchor;
    }

    public enum ItemKind {
        Title,
        PageSlider,
        SetCurrentPage,
        PageMode,
        PageView,
        TextView,
        Radio,
        Font,
        FontIncrease,
        FontDecrease,
        More,
        Favorites,
        Share,
        Bookmarks;

        /**
         * Built once from values(), so getEntries() returns the same list of all 14 kinds, in
         * declaration order, on every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<ItemKind> getEntries() {
            return $ENTRIES;
        }
    }
}
