/*
 * One holder serves two uses, picked by kind: FLAG sets audioEnabled on the LibraryItem in the
 * holder, true only for "1" and skipped when no item is held, while any other kind replaces the
 * holder's value with the raw text.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class TextOrFlagListener implements EndTextElementListener {

    public static final int FLAG = 0;

    public final int kind;

    public final BooleanHolder parser;

    public TextOrFlagListener(BooleanHolder parser, int kind) {
        this.kind = kind;
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case FLAG:
                if (parser.value != null) {
                    ((LibraryItem) parser.value).audioEnabled = "1".equals(body);
                }
                break;
            default:
                parser.value = body;
                break;
        }
    }

}
