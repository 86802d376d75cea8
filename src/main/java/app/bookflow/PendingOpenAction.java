/*
 * A Runnable that keeps the activity, issue info, completion and service name. With them it can
 * call OpenNewspaperHelper.openNewspaper later, exactly as it would have been called at once. This
 * lets the open wait until a prompt is answered.
 */
package app.bookflow;

import android.app.Activity;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/**
 * Opens the issue once the user has agreed to download it although downloads are limited to
 * Wi-Fi.
 */
public final class PendingOpenAction implements Runnable {
    public final Activity activity;
    public final NewspaperInfo info;
    public final Runnable completion;
    public final String serviceName;

    public PendingOpenAction(Activity activity, NewspaperInfo info, Runnable completion, String serviceName) {
        this.activity = activity;
        this.info = info;
        this.completion = completion;
        this.serviceName = serviceName;
    }

    @Override
    public void run() {
        OpenNewspaperHelper.openNewspaper(activity, info, completion, serviceName);
    }
}
