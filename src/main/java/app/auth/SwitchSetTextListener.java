/*
 * SAX end-text handler that stores the element text in the holder. Mode 0 and every other mode do
 * the same thing.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class SwitchSetTextListener implements EndTextElementListener {
    public final int mode;
    public final BooleanHolder holder;

    public SwitchSetTextListener(BooleanHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        // The mode changes nothing here, so any int value gives identical behaviour.
        switch (this.mode) {
            case 0:
                this.holder.value = text;
                return;
            default:
                this.holder.value = text;
                return;
        }
    }
}
