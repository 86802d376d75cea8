/*
 * SAX end-text handler that stores element text in a BooleanHolder in mode 0 and ignores the text
 * in every other mode.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class SwitchTextOrCloseListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public SwitchTextOrCloseListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch (this.mode) {
            case 0:
                ((BooleanHolder) this.target).value = text;
                return;
            default:
                // No value is stored in this mode.
                return;
        }
    }
}
