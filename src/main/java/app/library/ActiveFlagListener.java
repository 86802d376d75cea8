/*
 * Sets the issue's active flag from element text; only the exact string "1" gives true, so "true"
 * or empty text gives false.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class ActiveFlagListener implements EndTextElementListener {

    public final IssueData item;

    public ActiveFlagListener(IssueData item) {
        this.item = item;
    }

    @Override
    public void end(String body) {
        item.active = "1".equals(body);
    }
    
}
