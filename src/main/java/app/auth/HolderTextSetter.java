/*
 * SAX end-of-text listener that puts each finished element's text into the holder, replacing
 * whatever it held before.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class HolderTextSetter implements EndTextElementListener {
    public final BooleanHolder holder;

    public HolderTextSetter(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        this.holder.value = text;
    }
}
