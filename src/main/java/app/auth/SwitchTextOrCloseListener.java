package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

/**
 * Mode 0 stores the text in the holder; every other mode drops it.
 */
public final class SwitchTextOrCloseListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public SwitchTextOrCloseListener(int mode2, Object target2) {
        this.mode = mode2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.mode) {
            case 0:
                ((BooleanHolder) this.target).value = str;
                return;
            default:
                // No value is stored in this mode.
                return;
        }
    }
}
