/*
 * Acts on an RxJava value in a mode chosen by type, and as a Predicate delegates to a Kotlin
 * function target. Type 0 takes a CoverImage and, for a MyLibraryItemDownloader target, builds
 * download tasks for the white and colour masthead images at 24dp, each claimed through its own
 * slot on the downloader. Any other type posts a text-scale event to a MutableLiveData.
 */
package app.library;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import androidx.lifecycle.MutableLiveData;
import app.config.DisplayUtils;
import app.downloads.TaskExecutor;
import app.listeners.TextStyles;
import app.catalog3.CoverImage;
import app.download.DownloadTask;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import app.accounts.list.InvokeHelpersKt;
import kotlin.jvm.functions.Function1;
public final class RoutingHandler implements Consumer, Predicate {

    public final int type;

    public final Object target;

    public RoutingHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (this.type) {
            case 0:
                CoverImage coverImage = (CoverImage) value;
                MyLibraryItemDownloader myLibraryItemDownloader = (MyLibraryItemDownloader) this.target;
                ArrayList whiteImages = new ArrayList();
                // blockingGet blocks the calling thread until the image request has been built.
                whiteImages.add(CoverImage.Factory.create(DisplayUtils.dpToPx(24), coverImage.whiteImageId).blockingGet());
                DownloadTask whiteTask = new DownloadTask(10, whiteImages, myLibraryItemDownloader.item.getWhiteMastheadFile(), myLibraryItemDownloader.item);
                // When the task finishes, DownloadCompleteCallback frees detailsTask on success or
                // reruns the task on failure.
                whiteTask.finishListener.set(new DownloadCompleteCallback(myLibraryItemDownloader));
                AtomicReference<DownloadTask> detailsTask = myLibraryItemDownloader.detailsTask;
                TaskExecutor downloadManager;
                // Only the task that wins the slot is executed; if another one holds it, give up.
                do {
                    boolean swapped = detailsTask.compareAndSet(null, whiteTask);
                    // downloadManager is read inside the loop, which runs at least once, so it is
                    // set for the colour download below.
                    downloadManager = myLibraryItemDownloader.downloadManager;
                    if (swapped) {
                        downloadManager.execute(whiteTask);
                        break;
                    }
                } while (detailsTask.get() == null);
                ArrayList colorImages = new ArrayList();
                colorImages.add(CoverImage.Factory.create(DisplayUtils.dpToPx(24), coverImage.colorImageId).blockingGet());
                DownloadTask colorTask = new DownloadTask(10, colorImages, myLibraryItemDownloader.item.getColorMastheadFile(), myLibraryItemDownloader.item);
                // The colour task reports to ThumbnailCacheCallback, which manages the coverTask
                // slot in the same way.
                colorTask.finishListener.set(new ThumbnailCacheCallback(myLibraryItemDownloader));
                AtomicReference<DownloadTask> coverTask = myLibraryItemDownloader.coverTask;
                // Unlike the white task, losing this slot returns from accept without executing
                // the colour task.
                while (!coverTask.compareAndSet(null, colorTask)) {
                    if (coverTask.get() != null) {
                        return;
                    }
                }
                downloadManager.execute(colorTask);
                return;
            default:
                ((MutableLiveData) this.target).postValue((TextStyles.TextScaleChangedEvent) value);
                return;
        }
    }

    @Override
    public boolean test(Object value) {
        // The target must be a Function1 that returns a Boolean, and its result for value becomes
        // the test result.
        return ((Boolean) InvokeHelpersKt.invokeChecked((Function1) this.target, "$tmp0", value, "p0", value)).booleanValue();
    }
}
