/*
 * Counts element ends by adding one to the Integer in the shared holder; the holder must already
 * hold an Integer, because a null value fails on unboxing.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class IntCounterListener implements EndTextElementListener {
    public final BooleanHolder parser;
    
    public IntCounterListener(BooleanHolder parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        parser.value = (Integer) parser.value + 1;
    }
    
}
