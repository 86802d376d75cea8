/*
 * A plain holder of public mutable fields that the order screen reads and writes directly; it has
 * no logic of its own.
 */
package newspaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.downloads.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

/**
 * What the order screen holds for the shown issue: the issue the catalog query gave, the one
 * picked for ordering and the order being prepared. A SelectionItem is one list of related issues
 * below it (supplements, latest issues), titled by its text or, when that is null, its resource.
 */
public final class CatalogState {
    public Service service;
    public Issue issue;
    public Issue selectedIssue;
    /**
     * The field is final, so the list object stays the same and only its contents can change.
     */
    public final List<Service> options = new ArrayList<>();
    /**
     * Created once with the holder and never replaced.
     */
    public final OrderHelper.OrderState orderState = new OrderHelper.OrderState();
    public boolean mFirstLoad = true;
    public String mFilterValue;
    /**
     * Collections.emptyList() is immutable, so a new list must be assigned before anything is
     * added; the same holds for issues.
     */
    public List<Issue> mNewspapers = Collections.emptyList();
    /** The dates of the title's issues, newest first, which the calendar picks from. */
    public List<IssueDateInfo> issues = Collections.emptyList();
    public int mDownloadStatus;

    /**
     * Its fields are final and set once by the constructor; items is kept as passed and may hold
     * any element type.
     */
    public static final class SelectionItem {
        public enum ItemType { SUPPLEMENTS, LATEST_ISSUES }

        public final ItemType type;
        public final List<?> items;
        public final String title;
        public final int titleRes;

        public SelectionItem(ItemType type, List<?> items, String title, int titleRes) {
            this.type = type;
            this.items = items;
            this.title = title;
            this.titleRes = titleRes;
        }
    }
}
