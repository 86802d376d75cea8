/*
 * SAX end-text handler that maps each non-empty element text to a display name. The name comes
 * from the holder when its value is non-empty, and is otherwise the text itself.
 */
package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.downloads.BooleanHolder;

import java.util.HashMap;

public final class NameMappingListener implements EndTextElementListener {
    public final HashMap nameMap;
    public final BooleanHolder holder;

    public NameMappingListener(HashMap nameMap, BooleanHolder holder) {
        this.nameMap = nameMap;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        if (!TextUtils.isEmpty(text)) {
            BooleanHolder holder = this.holder;
            String displayName = TextUtils.isEmpty((CharSequence) holder.value) ? text : (String) holder.value;
            // A repeated text overwrites its earlier entry. For example, text "abc" with an empty
            // holder stores abc mapped to abc.
            this.nameMap.put(text, displayName);
        }
    }
}
