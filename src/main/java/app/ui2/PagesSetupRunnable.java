/*
 * Configures a pages view for one library item when run. It installs an issue adapter, reverses
 * the layout and decoration for right-to-left issues, and turns on selection mode. Last, it posts
 * a scroll to the first selected page.
 */
package app.ui2;

import app.library.LibraryItem;
import app.pagelist.PagesDecoration;
import com.evsanor.pressreader.android.view.PagesView;

public final class PagesSetupRunnable implements Runnable {

    public final PagesView pagesView;
    public final LibraryItem source;

    public PagesSetupRunnable(final PagesView pagesView, final LibraryItem source) {
        this.pagesView = pagesView;
        this.source = source;
    }

    @Override
    public final void run() {
        final PagesView pagesView = this.pagesView;
        final LibraryItem source = this.source;

        pagesView.setAdapter(pagesView.new IssuePagesAdapter(source));

        // Layout and decoration both follow the issue's reading direction.
        final boolean rightToLeft = source.rightToLeft;

        ((androidx.recyclerview.widget.LinearLayoutManager) pagesView.getLayoutManager()).setReverseLayout(rightToLeft);
        // The layout manager is cast to LinearLayoutManager above, so the pages view must already
        // have one set or the cast fails.
        pagesView.addItemDecoration(new PagesDecoration(rightToLeft));
        pagesView.setSelectionMode(true);

        // The scroll is posted rather than run now, so it executes in a later message after the
        // adapter and layout changes made here.
        pagesView.post(new PagesScrollRunnable(pagesView));
    }
}
