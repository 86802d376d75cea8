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
/**
 * Type 0 downloads both mastheads; other types forward text-scale events. test runs the Function1
 * target.
 */
public final class RoutingHandler implements Consumer, Predicate {

    public final int type;

    public final Object target;

    public RoutingHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 0:
                CoverImage coverImage = (CoverImage) obj;
                MyLibraryItemDownloader myLibraryItemDownloader = (MyLibraryItemDownloader) this.target;
                ArrayList arrayList = new ArrayList();
                arrayList.add(CoverImage.Factory.create(DisplayUtils.dpToPx(24), coverImage.whiteImageId).blockingGet());
                // Claims the details slot with a white masthead task.
                DownloadTask downloadTask = new DownloadTask(10, arrayList, myLibraryItemDownloader.item.getWhiteMastheadFile(), myLibraryItemDownloader.item);
                downloadTask.finishListener.set(new DownloadCompleteCallback(myLibraryItemDownloader));
                AtomicReference<DownloadTask> detailsTask = myLibraryItemDownloader.detailsTask;
                TaskExecutor downloadManager;
                // Only the task that wins the slot is executed; if another one holds it, give up.
                do {
                    boolean swapped = detailsTask.compareAndSet(null, downloadTask);
                    downloadManager = myLibraryItemDownloader.downloadManager;
                    if (swapped) {
                        downloadManager.execute(downloadTask);
                        break;
                    }
                } while (detailsTask.get() == null);
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(CoverImage.Factory.create(DisplayUtils.dpToPx(24), coverImage.colorImageId).blockingGet());
                DownloadTask downloadTask2 = new DownloadTask(10, arrayList2, myLibraryItemDownloader.item.getColorMastheadFile(), myLibraryItemDownloader.item);
                downloadTask2.finishListener.set(new ThumbnailCacheCallback(myLibraryItemDownloader));
                AtomicReference<DownloadTask> coverTask = myLibraryItemDownloader.coverTask;
                // Runs the colour task only if it claims an empty coverTask slot.
                while (!coverTask.compareAndSet(null, downloadTask2)) {
                    if (coverTask.get() != null) {
                        return;
                    }
                }
                downloadManager.execute(downloadTask2);
                return;
            default:
                ((MutableLiveData) this.target).postValue((TextStyles.TextScaleChangedEvent) obj);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        return ((Boolean) InvokeHelpersKt.invokeChecked((Function1) this.target, "$tmp0", obj, "p0", obj)).booleanValue();
    }
}
