/*
 * Opens a newspaper issue in two stages. The caller fills cid, issueDate, service and the purchase
 * flags, applies OpenOptions and calls loadAndShow. loadAndShow shows a cancelable progress
 * dialog, subscribes to library PageState events and starts the OrderHelper's order with a
 * FlowCallbackAdapter. openIssue, given an order state, looks the issue up in the library off the
 * main thread, syncing first when asked. It then reports success, starts a download, or reports
 * failure. finish and clean tear down the dialog, the subscription and the pending order under the
 * object's lock.
 */
package app.bookflow;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.theborneopost.android.R;

import java.util.Date;

import javax.inject.Provider;

import app.cache4.EventBus;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.downloads.OrderHelper;
import app.downloads.UserNotification;
import app.events2.PageState;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import app.router.Navigator;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens an issue: orders it through the {@link OrderHelper} (issueLoader), then waits until the
 * library item is ready to read and reports to the pending callback.
 */
public class IssueOpenHelper {
    /**
     * The activity that owns the progress dialog and the error alert. Its finishing state decides
     * whether they appear and whether callbacks run.
     */
    public final IdleTimeoutActivity context;
    public final OrderHelper issueLoader;
    public final Navigator navigator;
    public final Provider<UserNotification> notifications;
    public final Provider<MyLibraryCatalog> libraryProvider;

    /**
     * Order inputs that the caller sets before loadAndShow. openIssue uses cid, issueDate and
     * service only where the order state leaves them null.
     */
    public String cid;
    public Date issueDate;
    public Service service;
    public Purchase purchase;
    /**
     * free is passed on as the order's confirmed flag. purchased, or any non-null purchase, marks
     * the order purchased.
     */
    public boolean free;
    public boolean purchased;
    public boolean subscriptionOnly;
    public boolean forceOpen;
    /**
     * Written by loadAndShow when the issue is not yet in the library. openIssue decides on
     * syncing from its own argument of the same name, not from this field.
     */
    public boolean refreshRequired;

    /** Told once the order is done and the issue can be opened (or not). */
    public OrderHelper.ResultCallback pendingCallback;
    /** The callback that the page-state listener reports to, set by openIssue. */
    public OrderHelper.ResultCallback resultCallback;
    /** The order that openIssue waits for. */
    public OrderHelper.OrderState pendingRequest;
    /** Library page-state events while an issue is awaited. */
    public LambdaSubscriber<PageState> subscription;

    /**
     * silent turns off the progress dialog and the ordering error alert. downloadAllowed lets
     * openIssue start a download.
     */
    private boolean silent;
    private boolean downloadAllowed;
    private ProgressDialog dialog;
    /**
     * Holds openIssue's library lookups, so clean can dispose of them before they report.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public IssueOpenHelper(IdleTimeoutActivity context, OrderHelper issueLoader, Navigator navigator,
            Provider<UserNotification> notifications, Provider<MyLibraryCatalog> libraryProvider) {
        this.context = context;
        this.issueLoader = issueLoader;
        this.navigator = navigator;
        this.notifications = notifications;
        this.libraryProvider = libraryProvider;
    }

    /**
     * Call this before loadAndShow, which reads silent. The date is replaced only when the options
     * carry one, so an earlier issueDate survives options without a date. The three flags are
     * always overwritten, including with false.
     */
    public void applyOptions(OpenOptions options) {
        NewspaperInfo info = options.newspaperInfo;
        if (info != null && info.date != null) {
            issueDate = info.date;
        }
        forceOpen = options.forceOpen;
        silent = options.silent;
        downloadAllowed = options.download;
    }

    /** Shows the progress dialog (unless silent) and orders the issue. */
    public synchronized void loadAndShow() {
        // No dialog is shown when silent, when one already exists, or while the activity is
        // finishing. Cancelling the dialog goes to CancelListener.
        if (!silent && dialog == null && !context.isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.dlg_opening));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new CancelListener(this));
            dialog.show();
        }
        // Each open attempt gets one subscription. finish and clean cancel it and null the field,
        // so the next loadAndShow subscribes again. Events arrive on the main thread with no
        // request limit, and an error goes to RxJava's missing-handler path.
        if (subscription == null) {
            subscription = new LambdaSubscriber<>(new IssueUpdateConsumer(this), Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
            EventBus.listen(PageState.class).observeOn(AndroidSchedulers.mainThread()).subscribe(subscription);
        }
        // An issue that is not in the library yet shows up there only after a sync.
        refreshRequired = libraryProvider.get().findByIssueIdAndDate(cid, issueDate) == null;
        // The OrderHelper's own order state is filled in place from this helper's fields before
        // the order starts.
        OrderHelper.OrderState state = issueLoader.getOrderState();
        state.setCid(cid);
        state.setIssueDate(new IssueDateInfo(issueDate));
        state.setService(service);
        // The order counts as purchased when the flag is set or a billing Purchase is held. The
        // same value then goes to the OrderHelper, so both agree.
        state.setPurchased(purchased || purchase != null);
        state.setConfirmed(free);
        issueLoader.setHasPurchasedIssue(state.getPurchased());
        // The adapter is attached before issueLoader.openIssue() is called, so the order starts
        // with this helper as its callback.
        issueLoader.setCallback(new FlowCallbackAdapter(this));
        issueLoader.openIssue();
    }

    /**
     * Finds the ordered issue in the library (after a sync when refreshRequired) and reports to the
     * callback once it can be read; an item still downloading is awaited through the page-state
     * events (IssueUpdateConsumer).
     */
    public void openIssue(IdleTimeoutActivity activity, OrderHelper.ResultCallback callback, boolean forceRefresh,
            boolean refreshRequired, OrderHelper.OrderState state) {
        // The order and callback are stored under the same lock that finish and clean take, so
        // they are set or cleared as a pair.
        synchronized (this) {
            pendingRequest = state;
            resultCallback = callback;
        }
        // Each order value falls back to this helper's field. For example, a state with a null
        // cid, a date info whose date is null and a set service searches for this.cid on
        // this.issueDate after syncing the state's service.
        String issueCid = state.getCid() != null ? state.getCid() : cid;
        IssueDateInfo dateInfo = state.getIssueDate();
        Date date = dateInfo != null && dateInfo.date != null ? dateInfo.date : issueDate;
        Service orderService = state.getService() != null ? state.getService() : service;
        // The library is fetched on an io thread, and synced there only when refreshRequired and a
        // service are both given. The lookup and any dialog run on the main thread.
        disposables.add(Single.fromCallable(() -> {
                    MyLibraryCatalog library = libraryProvider.get();
                    if (refreshRequired && orderService != null) {
                        library.sync(orderService);
                    }
                    return library;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(library -> {
                    LibraryItem item = library.findByIssueIdAndDate(issueCid, date);
                    // A pending item is reported as a success at once. A found item that is not
                    // pending is downloaded only if forceRefresh, forceOpen or the download option
                    // allows it. Every other case is a failure.
                    if (item != null && item.isPending()) {
                        finish(activity, callback, true);
                    } else if (item != null && (forceRefresh || forceOpen || downloadAllowed)) {
                        // The page-state listener reports once the download has made it readable.
                        item.startDownload();
                    } else {
                        // The alert respects silent and is skipped on a finishing activity. The
                        // callback is told false either way.
                        if (!silent && !activity.isFinishing()) {
                            notifications.get().createDefaultAlertDialog(activity, "",
                                    activity.getString(R.string.error_ordering_issue)).show();
                        }
                        finish(activity, callback, false);
                    }
                }, new IssueErrorCallback(this, callback, activity, forceRefresh)));
    }

    /**
     * Ends an attempt: it dismisses the dialog, stops the page-state events and drops the pending
     * order. The callback is skipped when null or when the activity is finishing. resultCallback
     * stays set until clean.
     */
    private synchronized void finish(IdleTimeoutActivity activity, OrderHelper.ResultCallback callback,
            boolean success) {
        dismissDialog();
        if (subscription != null) {
            SubscriptionHelper.cancel(subscription);
            subscription = null;
        }
        pendingRequest = null;
        if (callback != null && !activity.isFinishing()) {
            callback.onResult(success);
        }
    }

    /**
     * A second call finds dialog null and does nothing. A dialog that is no longer showing is only
     * forgotten.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** Stops the order and every pending load. */
    public synchronized void clean() {
        // Unlike finish, this leaves the dialog as it is and reports to no callback. Clearing the
        // disposables stops any unfinished library lookup, so its result never arrives.
        disposables.clear();
        if (subscription != null) {
            SubscriptionHelper.cancel(subscription);
            subscription = null;
        }
        pendingRequest = null;
        resultCallback = null;
        pendingCallback = null;
    }

    /** What to do with an issue once it is ordered. */
    public static class OpenOptions {
        public final NewspaperInfo newspaperInfo;
        /** Open the library item once the order completes. */
        public boolean openLibraryItem = true;
        public boolean autoOpen = true;
        /** No progress or error dialogs. */
        public boolean silent;
        /** Allow downloading an issue that is not downloaded yet. */
        public boolean download;
        /**
         * Lets openIssue start a download of a found item even when download is off.
         */
        public boolean forceOpen;
        public boolean fromBookmark;
        public boolean saveBookmark;
        public boolean fromSearch;
        public boolean fromArticle;
        public boolean keepPosition;
        public boolean skipPreview;

        public OpenOptions(NewspaperInfo newspaperInfo) {
            this.newspaperInfo = newspaperInfo;
        }

        @Override
        public String toString() {
            // Prints only the title and date of the info, or null when there is no info.
            return "OpenOptions{info=" + (newspaperInfo == null ? null : newspaperInfo.title + "/" + newspaperInfo.date)
                    + ", openLibraryItem=" + openLibraryItem + ", autoOpen=" + autoOpen + ", silent=" + silent
                    + ", download=" + download + ", forceOpen=" + forceOpen + ", fromBookmark=" + fromBookmark
                    + ", saveBookmark=" + saveBookmark + ", fromSearch=" + fromSearch + ", fromArticle=" + fromArticle
                    + ", keepPosition=" + keepPosition + ", skipPreview=" + skipPreview + "}";
        }
    }
}
