package app.catalog2;

import app.article2.IssueLayout;
import app.library.LibraryItem;
import io.reactivex.functions.Action;

/**
 * When run as an Rx action, asks the owning library item's article index to load page sets with a
 * null argument. Nothing happens when the owner or its index is null.
 */
public final class ReleaseHandlerRunnable implements Action {
    public final LibraryItem owner;

    public ReleaseHandlerRunnable(LibraryItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner != null) {
            IssueLayout articleIndex = owner.articleIndex;
            if (articleIndex != null) {
                articleIndex.loadPageSets(null);
            }
        }
    }
}
