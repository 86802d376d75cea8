/*
 * Stores loaded page sets in the issue layout, gathers the ids of all those sets into one set,
 * then runs the optional completion callback.
 */
package app.article2;

import app.calrilor.handlers.PostInvalidateRunnable;
import articles2.PageSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SectionsLoadedCallback implements io.reactivex.functions.Consumer {
    public final IssueLayout state;
    public final Runnable onDone;

    public SectionsLoadedCallback(IssueLayout state, PostInvalidateRunnable onDone) {
        this.state = state;
        this.onDone = onDone;
    }

    @Override
    public void accept(Object o) {
        List<PageSet> pageSet = (List<PageSet>) o;

        IssueLayout state = this.state;
        // The sets are stored first so that the id gathering below reads them back through the
        // layout.
        state.setPageSets(pageSet);

        Set<String> validIds = new HashSet<>();
        for (PageSet s : state.getPageSets()) {
            validIds.addAll(s.ids);
        }

        for (Page page : state.getPages()) {
            if (!validIds.contains(page.pageIndex)) ;
        }

        Runnable onDone = this.onDone;
        // onDone may be null, and then the callback ends after storing the sets.
        if (onDone != null) {
            onDone.run();
        }
    }
}
