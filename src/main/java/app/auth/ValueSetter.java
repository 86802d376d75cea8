/*
 * SAX end-of-text listener that writes the finished element's text into the holder, so the value
 * is there to read after parsing.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ValueSetter implements EndTextElementListener {
    public final BooleanHolder holder;

    public ValueSetter(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        this.holder.value = text;
    }
}
