/*
 * Stores element text as the issue's fallback name with every whitespace character removed, so AB
 * 12 followed by a newline becomes AB12.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class CodeTextListener implements EndTextElementListener {

    public final IssueData item;

    public CodeTextListener(IssueData item) {
        this.item = item;
    }

    @Override
    public void end(String body) {
        item.fallbackName = body.replaceAll("\\s", "");
    }

}
