package app.library;

import android.sax.EndTextElementListener;

import app.catalog2.ApiCall;
import app.downloads.BooleanHolder;

/**
 * Shared text listener. ISSUE_DATA sets the IssueData title; any other kind sets the text of the
 * ApiCall.Command held in a BooleanHolder (its data).
 */
public final class TextValueListener implements EndTextElementListener {

    public static final int ISSUE_DATA = 0;

    public final int kind;

    public final Object target;

    public TextValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case ISSUE_DATA:
                ((IssueData) target).setTitle(body);
                break;
            default:
                ((ApiCall.Command) ((BooleanHolder) target).value).data = body;
                break;
        }
    }

}
