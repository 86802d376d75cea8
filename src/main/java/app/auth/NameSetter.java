/*
 * SAX end-of-text listener that copies an element's text into the holder, overwriting its previous
 * value.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class NameSetter implements EndTextElementListener {
    public final BooleanHolder holder;

    public NameSetter(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        this.holder.value = text;
    }
}
