/*
 * Keeps the first non-empty text seen in the holder. A value is written only while the held string
 * is null or empty, so later elements can't overwrite it.
 */
package app.library;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.downloads.BooleanHolder;

public final class DefaultValueListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public DefaultValueListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        if (TextUtils.isEmpty((CharSequence) this.holder.value)) {
            this.holder.value = text;
        }
    }
}
