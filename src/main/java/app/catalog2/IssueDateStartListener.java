/*
 * At the start of each issue element, creates a fresh IssueDateInfo and fills it from the
 * element's attributes. It makes that object the holder's current value for the end listener and
 * appends it to the shared dates list, in document order.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class IssueDateStartListener implements StartElementListener {
    public final BooleanHolder holder;
    public final List dates;

    public IssueDateStartListener(BooleanHolder<IssueDateInfo> holder, ArrayList dates) {
        super();
        this.holder = holder;
        this.dates = dates;
    }

    @Override
    public final void start(Attributes attributes) {
        this.holder.value = new IssueDateInfo();
        IssueRequests.applyIssueAttributes(this.holder, attributes);
        this.dates.add(this.holder.value);
    }
}
