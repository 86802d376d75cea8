/*
 * Static entry points for opening issues and documents from the library, ordering an issue first
 * when it is not stored. openIssue opens a stored issue or calls orderIssue. orderIssue either
 * opens the stored item, or looks the issue up in the catalog on an io thread and passes the
 * result to CatalogIssueConsumer on the main thread. openLibraryItem hands off to the activity's
 * requestDownload when the Wi‑Fi-only rule blocks the item; otherwise openNewspaper syncs the item
 * with OpenIssueAction as the follow-up. Pending catalog lookups share one static
 * CompositeDisposable.
 */
package app.bookflow;

import android.app.Activity;

import app.di5.AppRoot;
import app.document.Document;
import app.downloads.NetworkUtils;
import app.downloads.SyncTracker;
import app.library.LibraryItem;
import app.calrilor.handlers.IdleTimeoutActivity;
import campaign.FinishRunnable;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import featured.dto.DocumentResponse;
import mylibrary.MyLibraryItemDbAdapter;

import java.util.Date;

public final class OpenNewspaperHelper {
    /**
     * Shared by every caller. clear disposes every lookup still held, and the set stays usable for
     * new adds afterwards.
     */
    public static final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public static void clearDisposables() {
        disposables.clear();
    }

    public static LibraryItem getOrCreateDocument(DocumentResponse.DocumentInfo info) {
        // Documents are stored under an issue id of doc_id_ followed by the document id; id 42
        // gives doc_id_42.
        LibraryItem item = AppRoot.getInstance().getMedia().findByIssueId("doc_id_" + info.id);
        // A missing or hidden entry gets a new Document row rather than being unhidden.
        if (item == null || item.isHiddenFromLibrary || item.isHidden) {
            item = new Document(info);
            item.publicationType = Issue.PublicationType.Document;
            // rowId comes from the database insert and is the value MyLibraryItemRefresher
            // compares against.
            item.rowId = MyLibraryItemDbAdapter.insert(item);
            AppRoot.getInstance().getMedia().addItem(item, false);
        }
        return item;
    }

    public static void openIssue(IdleTimeoutActivity activity, NewspaperInfo info, boolean silent, boolean open) {
        // The lookup is by title and date, with info.title passed as the issue id.
        if (AppRoot.getInstance().getMedia().findByIssueIdAndDate(info.title, info.date) != null) {
            // A stored issue with open false does nothing; silent only matters on the ordering
            // path.
            if (open) {
                String title = info.title;
                Date date = info.date;
                // The item is looked up again and checked for hidden flags, so a stored but hidden
                // item is neither opened nor ordered.
                LibraryItem item = AppRoot.getInstance().getMedia().findByIssueIdAndDate(title, date);
                if (item != null && !item.isHiddenFromLibrary && !item.isHidden) {
                    // Only title and date are passed on, in a fresh info object, not the caller's
                    // info.
                    NewspaperInfo itemInfo = new NewspaperInfo();
                    itemInfo.title = title;
                    itemInfo.date = date;
                    openLibraryItem(activity, itemInfo, item, null, null);
                }
            }
        } else {
            // The options wrap the caller's info. Completion and service name are null on this
            // path.
            IssueOpenHelper.OpenOptions options = new IssueOpenHelper.OpenOptions(info);
            options.openLibraryItem = open;
            options.silent = silent;
            orderIssue(activity, options, null, null);
        }
    }

    /** The name the purchase-flow callers use for openIssue. */
    public static void openOrDownload(IdleTimeoutActivity activity, NewspaperInfo info, boolean silent, boolean open) {
        openIssue(activity, info, silent, open);
    }

    /**
     * Documents open directly, with no Wi‑Fi check and no sync, unlike issues.
     */
    public static void openDocument(IdleTimeoutActivity activity, DocumentResponse.DocumentInfo info) {
        LibraryItem item = getOrCreateDocument(info);
        item.setActive(false);
        activity.startActivity(AppRoot.getInstance().getReport().createReaderIntent(item));
    }

    public static void openNewspaper(Activity activity, NewspaperInfo info, Runnable completion, String serviceName) {
        // A null info returns at once.
        if (info == null) {
            return;
        }
        LibraryItem item = AppRoot.getInstance().getMedia().findByIssueIdAndDate(info.title, info.date);
        // Only items that report isPending are synced and opened; any other item is ignored.
        if (item != null && item.isPending()) {
            // Wi‑Fi-only rule: an item not yet downloaded is dropped without notice when
            // Wi‑Fi-only is on, no Wi‑Fi is connected and the item has no ignoreWifiOnly override.
            // A downloaded item always proceeds.
            if (!item.isDownloaded() && (AppRoot.getInstance().getUserSettings().isWifiOnly() && !NetworkUtils.isWifiConnected()) && !item.ignoreWifiOnly) {
                return;
            }
            // OpenIssueAction is handed to the sync, and the reader starts only if the sync
            // invokes it.
            SyncTracker.sync(activity, null, item, new OpenIssueAction(item, serviceName, info, activity, completion));
        }
    }

    public static void orderIssue(IdleTimeoutActivity activity, IssueOpenHelper.OpenOptions options,
            FinishRunnable completion, String serviceName) {
        NewspaperInfo info = options.newspaperInfo;
        LibraryItem item = AppRoot.getInstance().getMedia().findByIssueIdAndDate(info.title, info.date);
        // A stored, visible item is opened only when autoOpen is set; otherwise the call ends with
        // nothing done.
        if (item != null && !item.isHiddenFromLibrary && !item.isHidden) {
            if (options.autoOpen) {
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                logger.tag("OpenNewspaperHelper");
                logger.d("Options: %s", options.toString());
                openLibraryItem(activity, info, item, completion, serviceName);
            }
        } else {
            // Not in the library yet: load the issue from the catalog first
            io.reactivex.Single request = io.reactivex.Single.create(new app.db2.NewspaperByCidAction(AppRoot.getInstance().getNewspaperProvider(), info.title)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            // The consumer runs on the main thread after the lookup has run on an io thread.
            CatalogIssueConsumer consumer = new CatalogIssueConsumer(info, activity, options, completion, serviceName);
            // Lookup errors are only logged. The caller gets nothing back and the completion does
            // not run.
            io.reactivex.functions.Consumer<Throwable> onError = new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    timber.log.Timber.Forest.e(throwable);
                }
            };
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(consumer, onError);
            request.subscribe(observer);
            // Added after subscribing, so clearDisposables disposes it while it is pending. A
            // finished observer stays in the set until the next clear.
            disposables.add(observer);
        }
    }

    public static void openLibraryItem(IdleTimeoutActivity activity, NewspaperInfo info, LibraryItem item,
            FinishRunnable completion, String serviceName) {
        // This is openNewspaper's Wi‑Fi-only test plus a live-activity check. When blocked, the
        // activity's requestDownload gets the item and a PendingOpenAction holding the info,
        // completion and service name. Otherwise openNewspaper proceeds and applies its own test
        // again.
        if (!item.isDownloaded() && activity != null && !activity.isFinishing() && (AppRoot.getInstance().getUserSettings().isWifiOnly() && !NetworkUtils.isWifiConnected())
                && !item.ignoreWifiOnly) {
            activity.requestDownload(new PendingOpenAction(activity, info, completion, serviceName), item);
        } else {
            openNewspaper(activity, info, completion, serviceName);
        }
    }
}
