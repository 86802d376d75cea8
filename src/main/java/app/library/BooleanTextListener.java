/*
 * Sets the issue's smart flag with Boolean.parseBoolean, so "TRUE" or "true" give true and "1" or
 * empty text give false.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class BooleanTextListener implements EndTextElementListener {

    public final IssueData item;

    public BooleanTextListener(IssueData item) {
        this.item = item;
    }

    @Override
    public void end(String body) {
        item.setEnableSmart(Boolean.parseBoolean(body));
    }
    
}
