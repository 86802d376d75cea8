/*
 * SAX end-of-text listener that stores an element's text in one of two kinds of target.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.library.IssueData;

public final class FieldTextSetter implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public FieldTextSetter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String text) {
        // Kind 0 expects a BooleanHolder and any other kind an IssueData; a target of the other
        // type fails with ClassCastException.
        switch (this.kind) {
            case 0:
                ((BooleanHolder) this.target).value = text;
                return;
            default:
                ((IssueData) this.target).subtitle = text;
                return;
        }
    }
}
