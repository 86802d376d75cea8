/*
 * Records the element text as the held item's issue id. It also reads that issue's last open time
 * from the stats database into lockDate, which SavePageTask checks before recording a first open.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import mylibrary.MyLibraryStatsDbAdapter;

public final class IssueIdListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public IssueIdListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String str) {
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).issueId = str;
            ((LibraryItem) this.holder.value).lockDate = MyLibraryStatsDbAdapter.getLastOpenTime(str);
        }
    }
}
