/*
 * SAX end-text handler that writes every element text into the shared holder, replacing its
 * previous value each time.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class SetFieldFromTextF implements EndTextElementListener {
    public final BooleanHolder holder;

    public SetFieldFromTextF(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.holder.value = text;
    }
}
