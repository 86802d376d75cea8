/*
 * Loads an item's metadata and its issue layout, and caches the layout on the item. Later calls
 * return the cached layout without rebuilding it, unless reload is set.
 */
package app.library;

import java.util.concurrent.Callable;

import app.article2.IssueLayout;

public final class ComputeIssueCallable implements Callable {

    public final LibraryItem item;

    public final boolean reload;

    public ComputeIssueCallable(LibraryItem item, boolean reload) {
        this.item = item;
        this.reload = reload;
    }

    @Override
    public final Object call() {
        this.item.loadMetadata();
        if (this.item.articleIndex == null || this.reload) {
            IssueLayout issueLayout = IssueLayout.Companion.load(this.item);
            this.item.articleIndex = issueLayout;
            // A null layout gives a page count of 0; otherwise the count is the size of
            // getPages(false).
            this.item.setPageCount(issueLayout != null ? issueLayout.getPages(false).size() : 0);
        }
        return this.item.articleIndex;
    }
}
