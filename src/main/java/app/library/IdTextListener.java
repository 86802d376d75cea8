package app.library;

import android.sax.EndTextElementListener;

import app.catalog2.ApiCall;

/**
 * LIBRARY_ITEM sets the IssueData issue id with all whitespace removed, so "a b\n" becomes "ab". Any
 * other kind stores the ApiCall error message.
 */
public final class IdTextListener implements EndTextElementListener {

    public static final int LIBRARY_ITEM = 0;

    public final int kind;

    public final Object target;

    public IdTextListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case LIBRARY_ITEM:
                ((IssueData) target).issueId = body.replaceAll("\\s", "");
                break;
            default:
                ((ApiCall) target).errorMessage = body;
                break;
        }
    }

}
