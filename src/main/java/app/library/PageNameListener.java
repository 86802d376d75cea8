/*
 * Adds each page name to the PageRange in the holder, which PageRangeListParser sets at each range
 * start, so names attach to the most recent range.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.pages.PageRange;

public final class PageNameListener implements EndTextElementListener {

    public final BooleanHolder parser;

    public PageNameListener(BooleanHolder parser) {
        this.parser = parser;
    }
    
    @Override
    public void end(String body) {
        ((PageRange) parser.value).pageNames.add(body);
    }
    
}
