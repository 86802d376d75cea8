/*
 * When run as an Rx action, asks the owner's article index to load page sets with a null argument.
 * When there is no owner or no index, it instead replaces the holder's pages with the new set.
 */
package app.catalog2;

import java.util.HashSet;
import java.util.Set;

import app.article2.IssueLayout;
import app.library.LibraryItem;
import articles2.PageSet;
import io.reactivex.functions.Action;

public final class SetRefreshRunnable implements Action {
    public final LibraryItem owner;
    public final PageSet holder;
    public final Set newItems;

    public SetRefreshRunnable(LibraryItem owner, PageSet holder, HashSet newItems) {
        this.owner = owner;
        this.holder = holder;
        this.newItems = newItems;
    }

    @Override
    public void run() {
        if (owner != null) {
            IssueLayout articleIndex = owner.articleIndex;
            if (articleIndex != null) {
                articleIndex.loadPageSets(null);
                return;
            }
        }
        // The pages set is cleared and refilled in place rather than replaced by another set.
        Set pages = holder.pages;
        pages.clear();
        pages.addAll(newItems);
    }
}
