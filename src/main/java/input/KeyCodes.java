/*
 * keyCode returns event.getKeyCode() unchanged, remapping no key.
 */
package input;

import android.view.KeyEvent;

/**
 * The key code the reader acts on for a key event.
 */
public final class KeyCodes {

    private KeyCodes() {
    }

    public static int keyCode(KeyEvent event) {
        return event.getKeyCode();
    }
}
