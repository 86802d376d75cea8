/*
 * Runs as a bound Android service that starts and stops downloads of library items. Clients send
 * it Messenger messages: 1 registers a reply Messenger and 2 removes it, while 3 starts and 4
 * stops the item whose row id is in arg1. onCreate subscribes to catalog, network and storage
 * changes, and each of these re-runs updateDownloads. That call starts everything when a
 * connection and usable storage exist, and stops everything otherwise. Start and stop work is
 * queued as tasks on TaskExecutor.commonExecutor, and syncState and the subscriptions are set up
 * in onCreate.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import book.MyLibraryBook;

import app.media.browse.ResultConsumer;

import app.cache4.ServiceLocator;

import app.downloads.NetworkUtils;
import app.downloads.StorageUtils;
import app.downloads.TaskExecutor;

import app.di5.AppRoot;

import app.download.DownloadNotifier;
import app.download.IssueWrapper;
import app.download.SyncState;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.library.LibraryItem;
import app.library.MyLibraryCatalog;

public class DownloadService extends Service {
    public static final int DEFAULT_ID;
    public SyncState syncState;
    /**
     * Reply Messengers added and removed by messages 1 and 2; access is guarded by synchronizing
     * on the list itself.
     */
    public final ArrayList<Messenger> clients = new ArrayList<>();
    public final DownloadNotifier notifier = new DownloadNotifier();
    /**
     * Passes incoming messages to IncomingHandler; its binder is what onBind returns.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());
    public CompositeDisposable disposables;
    /**
     * Kept so that onDestroy removes the same listener instance it added.
     */
    public StorageUtils.StorageStateListener storageListener;

    /**
     * Resets download state on the executor, either for every library item or for one row id.
     */
    final class StopDownloadTask extends TaskExecutor.CancellableTask {
        final DownloadRequest request;

        StopDownloadTask(DownloadRequest downloadRequest) {
            this.request = downloadRequest;
        }

        @Override
        public final void run() {
            DownloadRequest request = this.request;
            DownloadService service = DownloadService.this;
            // Blocked items that don't allow any network are restarted with startDownload, and
            // blocked items that do are left alone. Every unblocked item is reset.
            if (request.all) {
                for (LibraryItem ri : AppRoot.getInstance().getMedia().getItems()) {
                    if (DownloadService.isSyncBlocked(service, ri)) {
                        if (!ri.allowAnyNetwork) {
                            ri.startDownload();
                        }
                        continue;
                    }
                    ri.resetState();
                }
                service.notifier.updateDownloadProgress(service.getBaseContext());
            } else {
                // The matching item is found under the read lock, and the lock is released before
                // the item is changed.
                MyLibraryCatalog catalog = AppRoot.getInstance().getMedia();
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                LibraryItem itm = null;
                // The catalog's items are scanned while holding its read lock
                lock.readLock().lock();
                try {
                    Iterator iterator = catalog.items.iterator();
                    while (iterator.hasNext()) {
                        LibraryItem candidate = (LibraryItem) iterator.next();
                        if (candidate.rowId == request.itemId) {
                            itm = candidate;
                            break;
                        }
                    }
                } finally {
                    lock.readLock().unlock();
                }
                // The item is reset only if it was found and is not blocked. Its sync is stopped
                // in every case: by cid for books, and otherwise by row id, which includes an id
                // that was not found.
                if (itm != null && !DownloadService.isSyncBlocked(service, itm)) {
                    itm.resetState();
                }
                if (itm instanceof MyLibraryBook) {
                    service.syncState.stopByCid(itm.getCid());
                } else {
                    service.syncState.stopById(request.itemId);
                }
                service.notifier.updateDownloadProgress(service.getBaseContext());
            }
        }
    }

    public final class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    synchronized (DownloadService.this.clients) {
                        DownloadService.this.clients.add(msg.replyTo);
                    }
                    return;
                case 2:
                    synchronized (DownloadService.this.clients) {
                        DownloadService.this.clients.remove(msg.replyTo);
                    }
                    return;
                case 3:
                    int defaultId = DownloadService.DEFAULT_ID;
                    // arg1 is an int, so only row ids in int range can be sent this way; the false
                    // download flag is not read on StartDownloadTask's single-item path.
                    TaskExecutor.commonExecutor.execute(new StartDownloadTask(DownloadService.this, new DownloadRequest(msg.arg1, false), false));
                    return;
                case 4:
                    int defaultId2 = DownloadService.DEFAULT_ID;
                    DownloadService.this.stopDownloads(new DownloadRequest(msg.arg1, false));
                    return;
                default:
                    // Unknown codes go to the base Handler.
                    super.handleMessage(msg);
                    return;
            }
        }
    }

    /**
     * itemId is ignored when all is true.
     */
    public static final class DownloadRequest {
        public final boolean all;
        public final long itemId;

        public DownloadRequest(long itemId, boolean all) {
            this.itemId = itemId;
            this.all = all;
        }
    }

    static {
        DEFAULT_ID = 0;
    }

    public final void stopDownloads(DownloadRequest downloadRequest) {
        TaskExecutor.commonExecutor.execute(new StopDownloadTask(downloadRequest));
    }

    /**
     * True only when the item is syncing, not yet downloaded, and downloads can't run now. E.g. a
     * syncing, undownloaded item on mobile data with the Wi-Fi-only setting on is blocked.
     */
    public static boolean isSyncBlocked(DownloadService downloadService, LibraryItem libraryItem) {
        boolean readyNow;
        if (NetworkUtils.isConnected() && canDownloadNow()) {
            readyNow = true;
        } else {
            readyNow = false;
        }
        return ((readyNow || libraryItem.isDownloaded()) || !libraryItem.isSyncing()) ? false : true;
    }

    /**
     * False only when the Wi-Fi-only setting is on and Wi-Fi is not connected.
     */
    public static boolean canDownloadNow() {
        return !AppRoot.getInstance().getUserSettings().isWifiOnly() || NetworkUtils.isWifiConnected();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    /**
     * syncState and disposables are created first, because the subscriptions and the closing
     * updateDownloads call can start tasks that use them.
     */
    @Override
    public final void onCreate() {
        Timber.tag("DownloadService");
        Timber.d("onCreate");
        this.syncState = new SyncState();
        this.disposables = new CompositeDisposable();
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        this.disposables.add(serviceLocator.toObservable(MyLibraryCatalog.ChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> updateDownloads(NetworkUtils.isConnected()), Logger2::logError));
        this.disposables.add(serviceLocator.toObservable(IssueWrapper.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(3, this)::accept, Logger2::logError));
        this.disposables.add(NetworkUtils.subscribe(this::updateDownloads));
        this.storageListener = () -> updateDownloads(NetworkUtils.isConnected());
        StorageUtils.listeners.add(this.storageListener);
        // Runs once at creation so downloads begin without waiting for the first event.
        updateDownloads(NetworkUtils.isConnected());
    }

    /**
     * Queues a stop for all items before tearing down the subscriptions; that stop runs on the
     * executor and can finish after the service is gone.
     */
    @Override
    public final void onDestroy() {
        stopDownloads(new DownloadRequest(Integer.MIN_VALUE, true));
        this.disposables.dispose();
        StorageUtils.listeners.remove(this.storageListener);
        super.onDestroy();
    }

    /**
     * Storage counts as usable when the internal-memory preference is on, or when external storage
     * is both readable and writable. Either branch queues a request covering all items.
     */
    public final void updateDownloads(boolean connected) {
        DownloadRequest downloadRequest;
        if (connected && (AppRoot.getInstance().getUserSettings().preferences.getBoolean("PressReader.UseInternalMemory", false) || StorageUtils.readable && StorageUtils.writable)) {
            downloadRequest = new DownloadRequest(Integer.MIN_VALUE, true);
            TaskExecutor.commonExecutor.execute(new StartDownloadTask(this, downloadRequest, true));
        } else {
            downloadRequest = new DownloadRequest(Integer.MIN_VALUE, true);
            stopDownloads(downloadRequest);
        }
    }
}
