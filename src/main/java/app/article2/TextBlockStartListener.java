/*
 * At each start of the registered body element, replaces the parser's current block with a new
 * empty TextBlock, which the following text and rects then fill.
 */
package app.article2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class TextBlockStartListener implements StartElementListener {
    public final TextBlock.TextBlockParser parser;

    public TextBlockStartListener(TextBlock.TextBlockParser parser) {
        this.parser = parser;
    }

    @Override
    public void start(Attributes attributes) {
        TextBlock.TextBlockParser parser = this.parser;
        TextBlock b = new TextBlock();
        parser.block = b;
    }
}
