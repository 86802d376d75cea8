/*
 * Sets the current block's text to the text element's body, replacing any earlier text of that
 * block.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class TextEndListener implements EndTextElementListener {

    public final TextBlock.TextBlockParser parser;

    public TextEndListener(TextBlock.TextBlockParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        parser.block.text = body;
    }
}
