/*
 * SAX end-of-text listener that stores an element's text in a holder, either as is (kind 0) or
 * parsed as an int.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class IntValueSetter implements EndTextElementListener {
    public final int kind;
    public final BooleanHolder holder;

    public IntValueSetter(BooleanHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        switch (this.kind) {
            case 0:
                this.holder.value = text;
                return;
            default:
                // For example, "42" is stored as Integer 42. Empty or non-numeric text throws
                // NumberFormatException out of the parser callback.
                this.holder.value = Integer.valueOf(Integer.parseInt(text));
                return;
        }
    }
}
