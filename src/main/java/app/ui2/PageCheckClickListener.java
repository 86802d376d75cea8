/*
 * Toggles a page in the adapter's shared set of selected page numbers when that page's view is
 * clicked. It sets the page's checked state to match, passes the updated set to the pages view's
 * selection listener if one exists, and then redraws the page.
 */
package app.ui2;

import android.view.View;

import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.SelectableViewPage;

import java.util.HashSet;

public final class PageCheckClickListener implements View.OnClickListener {

    public final PagesView.BasePagesAdapter holder;
    public final SelectableViewPage page;
    public final int pageIndex;

    public PageCheckClickListener(
        final PagesView.BasePagesAdapter holder, final int pageIndex, final SelectableViewPage page) {
        this.holder = holder;
        this.pageIndex = pageIndex;
        this.page = page;
    }

    @Override
    public final void onClick(final View v) {
        final PagesView.BasePagesAdapter holder = this.holder;
        final HashSet<Integer> pages = holder.getSelectedPageNumbers();

        // remove reports whether the index was present, so one call both tests and clears it. For
        // example, a selected page 3 is removed and unchecked, while an unselected one is added
        // back below and checked.
        final boolean contains = pages.remove(this.pageIndex);
        this.page.setChecked(!contains);

        if (!contains) {
            pages.add(this.pageIndex);
        }

        final PagesView.SelectionListener listener = holder.getPagesView().getListener();
        if (listener != null) {
            listener.onSelectionChanged(pages);
        }

        this.page.invalidate();
    }
}
