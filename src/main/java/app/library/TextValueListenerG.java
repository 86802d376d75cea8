package app.library;

import android.sax.EndTextElementListener;

import app.catalog2.ApiCall;

/**
 * ISSUE_DATA sets the caption; any other kind parses an integer ApiCall errorCode.
 */
public final class TextValueListenerG implements EndTextElementListener {

    public static final int ISSUE_DATA = 0;

    public final int kind;

    public final Object target;

    public TextValueListenerG(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case ISSUE_DATA:
                ((IssueData) target).subtitle = body;
                break;
            default:
                ((ApiCall) target).errorCode = Integer.parseInt(body);
                break;
        }
    }

}
