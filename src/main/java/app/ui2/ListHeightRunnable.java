/*
 * Runnable that reapplies the list's stored height through setHeight when run, skipping a height
 * of zero or less.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public final class ListHeightRunnable implements Runnable {

    public final ListLayoutRecyclerView list;

    public ListHeightRunnable(final ListLayoutRecyclerView list) {
        this.list = list;
    }

    @Override
    public final void run() {
        final ListLayoutRecyclerView list = this.list;
        if (list.height > 0) {
            list.setHeight(list.height);
        }
    }
}
