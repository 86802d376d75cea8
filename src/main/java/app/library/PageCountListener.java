/*
 * Parses the element text as an integer page count for the IssueData. Non-numeric text makes
 * Integer.parseInt throw NumberFormatException.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class PageCountListener implements EndTextElementListener {

    public final IssueData issueData;

    public PageCountListener(IssueData issueData) {
        this.issueData = issueData;
    }

    @Override
    public final void end(String text) {
        this.issueData.setPageCount(Integer.parseInt(text));
    }
}
