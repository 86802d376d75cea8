/*
 * Loads the issue's page layout on demand and caches it on the issue, then recomputes the page
 * count from the layout's pages, or 0 when loading yields null; call returns the cached layout.
 */
package app.library;

import app.article2.IssueLayout;

import java.util.concurrent.Callable;

public final class ItemLoadCallable implements Callable {

    public final IssueData item;

    public final boolean forceReload;

    public ItemLoadCallable(IssueData item, boolean forceReload) {
        this.item = item;
        this.forceReload = forceReload;
    }

    @Override
    public Object call() {
        final IssueData item = this.item;

        // A null cached layout is loaded again on every call, and forceReload replaces a loaded
        // one too.
        if (item.articleIndex == null || forceReload) {
            IssueLayout articleIndex = IssueLayout.Companion.load(item);
            item.articleIndex = articleIndex;
            item.setPageCount(articleIndex != null ? item.articleIndex.getPages(false).size() : 0);
        }
        return item.articleIndex;
    }

}
