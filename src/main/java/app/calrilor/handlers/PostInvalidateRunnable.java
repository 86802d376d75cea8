/*
 * When run, posts a DeferredAction built from 1 and the view onto the main handler, so the action
 * runs on a later main-thread turn.
 */
package app.calrilor.handlers;

import app.downloads.MainThreadHandler;
import app.media.browse.DeferredAction;

import com.evsanor.pressreader.android.CalriLor;

public class PostInvalidateRunnable implements Runnable {
    public final CalriLor view;

    public PostInvalidateRunnable(CalriLor view) {
        this.view = view;
    }

    @Override
    public void run() {
        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler
                .post(new DeferredAction(1, view));
    }
}
