/*
 * Downloads one file from a list of candidate URLs, resuming a partial file on disk with an HTTP
 * Range request, and reports progress and the outcome through listeners. run() walks the URLs in
 * order and makes up to three attempts per URL. A 404, a malformed URL or most exceptions move on
 * to the next URL, while a timeout or an unexpected status retries the same one. The progress and
 * finish listeners sit in atomic references that cancel() clears, so a cancelled task stops
 * calling back. Tasks order by priority, highest first, and are equal when they target the same
 * file.
 */
package app.download;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;
import app.events2.PageState;
import app.library.LibraryItem;
import app.logging.Logger2;
import app.cache4.ServiceLocator;
import streams.IoUtils;
import app.downloads.MainThreadHandler;
import app.downloads.NetworkUtils;
import app.downloads.StorageUtils;
import app.downloads.TaskExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DownloadTask extends TaskExecutor.CancellableTask implements Comparable {
    /**
     * Destination path and the sole identity used by equals and hashCode, so two tasks for the
     * same file count as duplicates in hashed collections.
     */
    public final File file;
    /**
     * Candidate sources, tried in list order; the constructor guarantees this is never null.
     */
    public List<String> urls;
    /**
     * Higher values sort first; values of 10 or more keep downloading when the network is down or
     * the item is paused, because those checks only apply below 10.
     */
    public final int priority;
    public final AtomicReference<ProgressListener> progressListener = new AtomicReference();
    public final AtomicReference<FinishListener> finishListener = new AtomicReference();

    /**
     * Resource id of the last message shown, shared by every task, so the same error is not shown
     * again until a different one has been shown.
     */
    public static volatile int lastError;
    /**
     * May be null; when set, it receives PageState posts and download errors, and its isPaused
     * flag can stop a low-priority download.
     */
    public final LibraryItem callback;

    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    public interface FinishListener {
        void onFinished(File file, boolean succeeded);
    }

    public DownloadTask(int priority, ArrayList<String> urls, File file, LibraryItem libraryItem) {
        this.priority = priority;
        this.urls = urls;
        // A null list becomes empty, so run() skips the loop and goes straight to the final
        // notification.
        if (this.urls == null) {
            this.urls = new ArrayList();
        }
        this.file = file;
        this.callback = libraryItem;
    }

    @Override
    public final int compareTo(Object another) {
        // Compares the other task's priority against this one, which reverses natural order:
        // this=5, other=8 gives Integer(8).compareTo(5) = 1, so this task sorts after the other.
        return Integer.valueOf(((DownloadTask) another).priority).compareTo(this.priority);
    }

    public final void notifyFinished(boolean succeeded) {
        // The listener is read once, so a concurrent cancel() clearing it cannot cause a null call
        // between the check and the use; listener exceptions are logged and swallowed.
        FinishListener listener = this.finishListener.get();
        if (listener != null) {
            try {
                listener.onFinished(this.file, succeeded);
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        return this.file.equals(((DownloadTask) o).file);
    }

    @Override
    public final int hashCode() {
        // Depends only on file, which keeps it consistent with equals.
        return this.file.hashCode() + 527;
    }

    @Override
    public final void run() {
        LibraryItem libraryItem = this.callback;
        AtomicBoolean cancelled = this.cancelled;
        if (cancelled.get()) {
            return;
        }
        File destinationFile = this.file;
        File parentDir = destinationFile.getParentFile();
        // The parent directory must exist before FileOutputStream can create the destination file.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // becomes 1 once a server has answered with anything other than 404
        int fallbackMode = 0;
        // fallbackMode also stays 0 when no response code was ever obtained, for example with an
        // empty list or only malformed URLs.
        for (int i = 0; i < this.urls.size(); i++) {
            if (cancelled.get()) {
                return;
            }
            URL connectURL;
            try {
                connectURL = new URL(this.urls.get(i));
            } catch (MalformedURLException e) {
                Logger2.log(e);
                continue;
            }
            // Inside this loop, continue means another attempt at the same URL and break means the
            // next URL.
            for (int attempt = 0; attempt < 3; attempt++) {
                try {
                    if (cancelled.get()) {
                        return;
                    }
                    Logger2.Writer logInstance = Logger2.writer;
                    logInstance.setTag("DownloadTask");
                    logInstance.debug(destinationFile.getName() + " starting from " + connectURL);
                    long currentSize;
                    // Bytes already on disk set the resume offset: 4000 bytes gives "Range:
                    // bytes=4000-".
                    if (destinationFile.exists()) {
                        currentSize = destinationFile.length();
                    } else {
                        currentSize = 0L;
                    }
                    // Tags this thread's sockets so TrafficStats attributes the traffic to tag 3.
                    TrafficStats.setThreadStatsTag(3);
                    HttpURLConnection httpConnection = null;
                    BufferedOutputStream outputStream = null;
                    InputStream inputStream = null;
                    boolean succeeded;
                    try {
                        httpConnection = (HttpURLConnection) connectURL.openConnection();
                        httpConnection.setInstanceFollowRedirects(true);
                        httpConnection.setRequestMethod("GET");
                        // A slow read raises SocketTimeoutException after 90 s, which is handled
                        // below with a 30 s pause before retrying.
                        httpConnection.setConnectTimeout(5000);
                        httpConnection.setReadTimeout(90000);
                        try {
                            httpConnection.setRequestProperty("User-Agent", AppRoot.getInstance().generalInfo.getUserAgent());
                        } catch (Exception e) {
                            Logger2.log(e);
                        }
                        if (currentSize > 0L) {
                            httpConnection.setRequestProperty("Range", "bytes=" + currentSize + "-");
                        }
                        httpConnection.connect();
                        int responseCode = httpConnection.getResponseCode();
                        if (cancelled.get()) {
                            return;
                        }
                        // Leaves the attempt loop for the next URL without setting fallbackMode.
                        if (responseCode == 404) {
                            break;
                        }
                        fallbackMode = 1;
                        if (currentSize > 0L && responseCode == 416) {
                            // the partial file cannot be resumed, start over on the next attempt
                            destinationFile.delete();
                            continue;
                        }
                        // Any other status uses up one of the three attempts on this URL.
                        if (responseCode != 200 && responseCode != 206) {
                            continue;
                        }
                        // A 200 answer to a range request carries the whole body, so counting
                        // restarts at zero and the file is truncated instead of appended.
                        if (currentSize > 0L && responseCode != 206) {
                            currentSize = 0L;
                        }
                        long contentLength;
                        // For 206 the total is the remaining length plus bytes on disk: 4000 on
                        // disk and 6000 sent gives 10000. A 206 with no length is taken as already
                        // complete.
                        if (responseCode == 200) {
                            contentLength = httpConnection.getContentLength();
                        } else if (httpConnection.getContentLength() == -1) {
                            contentLength = currentSize;
                        } else {
                            contentLength = httpConnection.getContentLength() + currentSize;
                        }
                        // Nothing is left to fetch, so the task succeeds without opening the file.
                        if (contentLength == currentSize) {
                            succeeded = true;
                        } else {
                            // Below priority 10, being offline or paused ends the task without
                            // notifying and keeps the partial file for a later resume.
                            if ((!NetworkUtils.isConnected() || (libraryItem != null && libraryItem.isPaused)) && this.priority < 10) {
                                return;
                            }
                            byte[] dataBuffer = new byte[65536];
                            try {
                                // Appends when resuming (currentSize nonzero), otherwise
                                // overwrites.
                                outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile, currentSize != 0L), 65536);
                            } catch (FileNotFoundException e) {
                                Logger2.log(e);
                                showError(R.string.error_storage_not_available);
                                return;
                            }
                            inputStream = httpConnection.getInputStream();
                            long startTime = System.currentTimeMillis();
                            long bytesThisSession = 0L;
                            long lastProgressTime = 0L;
                            // Ends on end of stream or on cancellation.
                            while (!cancelled.get()) {
                                int read = inputStream.read(dataBuffer);
                                if (read < 0) {
                                    break;
                                }
                                outputStream.write(dataBuffer, 0, read);
                                currentSize += read;
                                bytesThisSession += read;
                                ProgressListener progressListener = this.progressListener.get();
                                // report at most once a second, and always on the last chunk
                                if (progressListener != null && (currentSize == contentLength
                                        || Math.abs(System.currentTimeMillis() - lastProgressTime) >= 1000L)) {
                                    try {
                                        progressListener.onProgress(currentSize, contentLength);
                                        if (libraryItem != null) {
                                            ServiceLocator.post(new PageState(libraryItem));
                                        }
                                    } catch (Exception e) {
                                        Logger2.log(e);
                                    }
                                    lastProgressTime = System.currentTimeMillis();
                                    // Offline and pause checks run only at progress reports, so
                                    // with no progress listener set the loop runs to the end of
                                    // the stream.
                                    if ((!NetworkUtils.isConnected() || (libraryItem != null && libraryItem.isPaused)) && this.priority < 10) {
                                        return;
                                    }
                                }
                            }
                            // Cancellation posts a final page state and returns without
                            // notifyFinished; cancel() has already cleared the listeners anyway.
                            if (cancelled.get()) {
                                ServiceLocator.post(new PageState(libraryItem));
                                return;
                            }
                            long elapsed = System.currentTimeMillis() - startTime;
                            Logger2.writer.setTag("DownloadTask");
                            // Speed counts only bytes from this session: 2,000,000 bytes in 4000
                            // ms gives 500,000 bytes per second before formatting.
                            Logger2.writer.debug(destinationFile.getName() + " downloaded in " + elapsed + " ms with speed "
                                    + (elapsed > 0L ? IoUtils.formatSize(bytesThisSession * 1000L / elapsed) : "BLINK OF EYE")
                                    + "/s from " + connectURL.toString());
                            // Success requires the byte count to reach the expected total exactly;
                            // a stream that ends early reports failure.
                            succeeded = currentSize == contentLength;
                        }
                    } catch (SocketTimeoutException e) {
                        Logger2.writer.setTag("DownloadTask");
                        Logger2.writer.warn(destinationFile.getName() + " from " + connectURL.toString() + " " + e.getMessage());
                        if (AppRoot.getInstance().appContext != null
                                && AppRoot.getInstance().settingsProvider.get().preferences.getBoolean("report_download_exceptions", false)) {
                            AppRoot.getInstance().serviceHolder.onError(e);
                        }
                        try {
                            Thread.sleep(30000L);
                        } catch (InterruptedException interruptedException) {
                            Logger2.writer.setTag("DownloadTask");
                            Logger2.writer.error(interruptedException);
                            return;
                        }
                        continue;
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (Throwable t) {
                                Logger2.log(t);
                            }
                        }
                        IoUtils.closeSilently(inputStream);
                        if (httpConnection != null) {
                            httpConnection.disconnect();
                        }
                    }
                    // A completed response ends the whole task; no further URLs are tried.
                    notifyFinished(succeeded);
                    return;
                } catch (IOException e) {
                    Logger2.writer.setTag("DownloadTask");
                    Logger2.writer.warn(destinationFile.getName() + " from " + connectURL.toString() + " " + e.getMessage());
                    if (AppRoot.getInstance().appContext != null
                            && AppRoot.getInstance().settingsProvider.get().preferences.getBoolean("report_download_exceptions", false)) {
                        AppRoot.getInstance().serviceHolder.onError(e);
                    }
                    boolean storageAvailable = AppRoot.getInstance().getUserSettings().preferences.getBoolean("PressReader.UseInternalMemory", false)
                            || (StorageUtils.readable && StorageUtils.writable);
                    long storageSize = StorageUtils.getStorageSize(StorageUtils.getDataDirectory(true), false);
                    if (libraryItem != null) {
                        // The item is told about the error before storage is checked, so it is
                        // informed even when the task then stops.
                        libraryItem.onDownloadError();
                    }
                    if (!storageAvailable) {
                        showError(R.string.error_storage_not_available);
                        return;
                    }
                    if (storageSize < 1048576L) {
                        showError(R.string.dlg_no_space_on_device);
                        return;
                    }
                    break;
                } catch (Exception e) {
                    Logger2.writer.setTag("DownloadTask");
                    Logger2.writer.warn(destinationFile.getName() + " from " + connectURL.toString() + " " + e.getMessage());
                    if (AppRoot.getInstance().appContext != null
                            && AppRoot.getInstance().settingsProvider.get().preferences.getBoolean("report_download_exceptions", false)) {
                        AppRoot.getInstance().serviceHolder.onError(e);
                    }
                    break;
                }
            }
        }
        // an "index" file that no server had (only 404s) counts as done
        if (fallbackMode == 0 && destinationFile.getName().equals("index")) {
            notifyFinished(true);
        } else {
            notifyFinished(false);
        }
    }

    public static void showError(int message) {
        // Skips a message equal to the last one shown; the string is resolved now and displayed by
        // a task posted to the main-thread handler, which initMainHandler prepares first.
        if (lastError != message) {
            lastError = message;
            MainThreadHandler.initMainHandler();
            Handler handler = MainThreadHandler.mainHandler;
            Context context = AppRoot.getInstance().appContext;
            String text = context.getString(message);
            handler.post(new ShowMessageTask(context, text));
        }
    }

    @Override
    public final void cancel() {
        // The base cancel sets the flag that run() polls between steps; clearing both listeners
        // afterwards stops any further callbacks from a running download.
        super.cancel();
        this.progressListener.set(null);
        this.finishListener.set(null);
    }
}
