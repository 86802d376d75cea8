/*
 * Parses the element's text as an int into the BooleanHolder the caller supplies, when the element
 * ends.
 */
package parsing;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.logging.Logger2;

/**
 * A DocumentOptions value of an activation response (MaxNumberOfScreenshot, ScreenshotProtectionLevel), as a number. Text that is not a number leaves the holder as it was.
 */
public final class MaxScreenshotsListener implements EndTextElementListener {
    public final BooleanHolder<Integer> holder;
    public final int kind;

    public MaxScreenshotsListener(BooleanHolder<Integer> holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void end(String body) {
        try {
            // Surrounding whitespace is trimmed, so " 5 " gives 5; "5.0", empty text or a number
            // outside int range throws, is logged, and leaves the old value.
            holder.value = Integer.parseInt(body.trim());
        } catch (NumberFormatException e) {
            Logger2.logError(e);
        }
    }
}
