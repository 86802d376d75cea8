/*
 * Copies the element text into the IssueData's display name, replacing any earlier value.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class IssueTitleListener implements EndTextElementListener {

    public final IssueData issueData;

    public IssueTitleListener(IssueData issueData) {
        this.issueData = issueData;
    }

    @Override
    public final void end(String text) {
        this.issueData.displayName = text;
    }
}
