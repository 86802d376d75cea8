/*
 * Sets the issue's updated flag only for the exact lowercase text true, so TRUE or 1 give false.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class UpdateFlagListener implements EndTextElementListener {

    public final IssueData item;

    public UpdateFlagListener(IssueData item) {
        this.item = item;
    }

    @Override
    public void end(String body) {
        item.updated = "true".equals(body);
    }

}
