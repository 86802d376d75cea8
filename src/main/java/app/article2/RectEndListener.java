/*
 * Handles the end of a rect child element: parses its text as a PageRect and appends it to the
 * parser's current block, dropping text that does not parse.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class RectEndListener implements EndTextElementListener {

    public final TextBlock.TextBlockParser parser;

    public RectEndListener(TextBlock.TextBlockParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        TextBlock.TextBlockParser parser = this.parser;
        PageRect r = PageRect.parseRect(body);
        if (r != null) {
            parser.block.rects.add(r);
        }
    }
}
