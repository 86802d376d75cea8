/*
 * Scrolls the pages view to a selected page when run, and does nothing when the selection is null
 * or empty.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.PagesView;

import java.util.Set;

public final class PagesScrollRunnable implements Runnable {

    public final PagesView pagesView;

    public PagesScrollRunnable(final PagesView pagesView) {
        this.pagesView = pagesView;
    }

    @Override
    public final void run() {
        final PagesView pagesView = this.pagesView;
        final Set<Integer> list = pagesView.getSelectedPages();

        if (list != null && list.size() > 0) {
            // The first value the set's iterator yields is shifted down by one to get the adapter
            // position; for example, page 4 scrolls to position 3.
            pagesView.scrollToPosition(pagesView.getSelectedPages().iterator().next() - 1);
        }
    }
}
