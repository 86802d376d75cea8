/*
 * Ties a library screen's activity to the download service and to library events. The constructor
 * binds a DownloadClient with an ActivityRegistry as its listener, and subscribes to removed-item
 * and change events delivered on the main thread. release undoes all of this and leaves the client
 * field null. resetMyLibraryControllerIfClosed calls release only once the activity is finishing,
 * and showIssue routes to an issue screen with the date formatted as yyyyMMdd.
 */
package app.bookflow;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import app.cache4.ServiceLocator;
import app.di5.AppRoot;
import app.download.DownloadClient;
import app.library.MyLibraryCatalog;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.reader.ReaderView;
import app.router.Navigator;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MyLibraryController {
    /**
     * Used for binding, for the finishing check and for router lookups.
     */
    public final IdleTimeoutActivity activity;
    /**
     * Not final because release sets it to null, and release's null check makes a second call skip
     * the unbind.
     */
    public DownloadClient downloadClient;
    public final ActivityRegistry activities;
    /**
     * Removed-items subscription, cancelled in release.
     */
    public final io.reactivex.internal.subscribers.LambdaSubscriber issueSubscription;
    public final io.reactivex.internal.subscribers.LambdaSubscriber documentSubscription;

    public MyLibraryController(IdleTimeoutActivity activity) {
        this.activity = activity;
        new LinkedHashMap<>(0, 0.75F, true);
        this.downloadClient = new DownloadClient(activity);
        activities = new ActivityRegistry();
        DownloadClient client = this.downloadClient;
        // The registry becomes the listener before binding is requested.
        client.listener = activities;
        // The bound flag prevents a second bind. It takes bindService's result, so a failed bind
        // leaves it false. Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is
        // not running.
        if (!client.bound) {
            client.bound = client.context.bindService(new Intent(client.context, DownloadService.class),
                    client.connection, 1);
        }
        ServiceLocator locator = ServiceLocator.INSTANCE;
        // Both streams deliver on the main-thread scheduler; errors are only logged.
        issueSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) locator.toObservable(MyLibraryCatalog.RemovedItemsEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommentVideoHandler(0, this), new LibraryErrorLogger());
        // Each stream gets its own CommentVideoHandler for this controller. The cast to
        // LambdaSubscriber lets release cancel it directly.
        documentSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) locator.toObservable(MyLibraryCatalog.ChangeEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommentVideoHandler(0, this), new LibraryLoadErrorLogger());
    }

    public void onClose() {}

    /**
     * Run on every library change (items removed or changed): once the activity is finishing, the
     * controller lets its subscriptions and the download service go.
     */
    public final void resetMyLibraryControllerIfClosed() {
        if (activity.isFinishing()) {
            release();
        }
    }

    /**
     * Teardown order: first clear the static disposables, then cancel both event subscriptions,
     * then detach and unbind the download client. The disposables are shared and static, so
     * clearing them also drops catalog lookups that OpenNewspaperHelper started for any other
     * caller.
     */
    public final void release() {
        OpenNewspaperHelper.clearDisposables();
        io.reactivex.internal.subscribers.LambdaSubscriber documentSubscription = this.documentSubscription;
        if (documentSubscription != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(documentSubscription);
        }
        io.reactivex.internal.subscribers.LambdaSubscriber issueSubscription = this.issueSubscription;
        if (issueSubscription != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(issueSubscription);
        }
        DownloadClient client = this.downloadClient;
        if (client != null) {
            // The listener is detached first, so the registry gets no more callbacks during or
            // after unbinding.
            client.listener = null;
            if (client.bound) {
                // A message is sent only when a service messenger exists. A RemoteException is
                // logged and unbinding still goes ahead.
                if (client.serviceMessenger != null) {
                    // Notify the service before unbinding
                    try {
                        Message message = Message.obtain(null, 2);
                        message.replyTo = client.replyMessenger;
                        client.serviceMessenger.send(message);
                    } catch (RemoteException e) {
                        timber.log.Timber.e(e);
                    }
                }
                // unbindService can throw, for example an IllegalArgumentException for a
                // connection that is not registered. The error is logged and bound is reset
                // anyway.
                try {
                    client.context.unbindService(client.connection);
                } catch (Exception e) {
                    timber.log.Timber.e(e);
                }
                client.bound = false;
            }
            // With the client nulled, any later release skips this whole block.
            this.downloadClient = null;
        }
    }

    /**
     * The date is formatted with a fresh yyyyMMdd formatter in Locale.US, so the digits are the
     * same on every device locale. The result goes to the navigator inside the issue bundle.
     */
    public final void showIssue(String title, String cid, Date date, Service service) {
        RouterFragment fragment = Navigator.ContextLookup.getRouter(activity);
        Navigator navigator = AppRoot.getInstance().getReport();
        String issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        String serviceName = service.getName();
        navigator.showRadio(fragment, Navigator.createIssueBundle(title, cid, issueDate, false, serviceName), -1);
    }

    /**
     * The listener the download client reports to. It keeps reader-view entries in a SparseArray
     * keyed by int.
     */
    public final class ActivityRegistry implements DownloadClient.Listener {
        public final SparseArray<ActivityEntry> activities = new SparseArray<>();

        public final class ActivityEntry {
            /**
             * Weak, so a registered reader view can still be garbage-collected; get can return
             * null.
             */
            public final WeakReference<ReaderView> activity;

            public ActivityEntry(ReaderView view) {
                activity = new WeakReference<>(view);
            }
        }
    }
}
