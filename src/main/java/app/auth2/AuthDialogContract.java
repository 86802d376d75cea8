package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

public interface AuthDialogContract {
    /**
     * Returns a handle for the started authorization, and the result goes to callback.
     */
    io.reactivex.disposables.Disposable authorize(Activity context, Service service, ResultCallback callback);

    /**
     * Unlike authorize, this flow opens the given url and reports back through ResultCallback.
     */
    io.reactivex.disposables.Disposable authorizeWithProvider(Activity context, Service service, boolean hyphenate, String url, ResultCallback callback);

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

    /**
     * Requests started here should use this code, so onActivityResult can tell its own results
     * apart.
     */
    int getRequestCode();

    public interface ConfirmCallback extends ResultCallback {
        void onConfirm();

        void onCancel();
    }

    public interface DismissCallback extends ResultCallback {
        void onDismiss();
    }

    public interface ResultCallback {
        /**
         * The flag tells whether the signed-in user is new.
         */
        void onSuccess(String authKey, boolean isUserNew);

        void onError(String message);
    }
}
