/*
 * A SAX end-text listener that writes an element's text into a holder. Mode 0 stores the raw
 * string, and any other mode stores it parsed as an Integer.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class IntElementListener implements EndTextElementListener {
    public final int mode;
    public final BooleanHolder holder;

    public IntElementListener(BooleanHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch (this.mode) {
            case 0:
                this.holder.value = text;
                return;
            default:
                // Example: "42" is stored as Integer 42; blank or non-numeric text throws
                // NumberFormatException.
                this.holder.value = Integer.valueOf(Integer.parseInt(text));
                return;
        }
    }
}
