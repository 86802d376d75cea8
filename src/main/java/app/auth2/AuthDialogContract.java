/*
 * Describes a sign-in provider that a dialog can drive. Two entry points start authorization from
 * an Activity for a Service: one reports to an AuthCallbackTarget, the other to a ResultCallback
 * with a flag and URL. The rest gives display data (ids, titles, icons, priority), availability, a
 * loading toggle, reset, and the request code and activity-result hook that finish the flow.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.homefeed.AuthCallbackTarget;

import com.evsanor.pressreader.android.core.Service;

public interface AuthDialogContract {
    cx.b_2 authorize(Activity context, Service service, AuthCallbackTarget callback);

    cx.b_2 authorizeWithProvider(Activity context, Service service, boolean hyphenate, String url, ResultCallback callback);

    void clear();

    int getBackgroundRes();

    int getCategoryRes();

    String getId();

    int getIconRes();

    String getName(Context context);

    int getPriority();

    String getSubtitle();

    String getTitle();

    int getTitleRes();

    boolean isAvailable();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLoading(boolean loading);

    int getRequestCode();

    public interface ConfirmCallback extends ResultCallback {
        void onConfirm();
    }

    public interface DismissCallback extends ResultCallback {
        void onDismiss();
    }

    /**
     * Receives the URL a flow ends on, either alone or with a boolean flag. ConfirmCallback and
     * DismissCallback extend it with one extra signal each.
     */
    public interface ResultCallback {
        void onUrl(String url);

        void onUrlWithFlag(String url, boolean loggingInAndJustEnding);
    }
}
