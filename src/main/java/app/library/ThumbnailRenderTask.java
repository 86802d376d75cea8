/*
 * Background task that opens the item's document through a Bookmarks helper and renders page one
 * via the owner. The first render uses a scale that fits the page width to the display's shorter
 * side. On size class 3 or more it renders again at a reader scale. Once the helper exists it is
 * released on both the normal and the failing path, and any throwable is logged rather than
 * propagated.
 */
package app.library;

import timber.log.Timber;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import app.config.AppSettings;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.TaskExecutor;
import app.bookmarks.Bookmarks;
import app.ui2.ViewBounds;
import ep.odyssey.PdfDocument;

public final class ThumbnailRenderTask extends TaskExecutor.CancellableTask {
    public final MyLibraryItemDownloader owner;

    public ThumbnailRenderTask(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    private final void renderThumbnail() {
        Bookmarks bookmarks = null;
        try {
            // A stopped item returns before anything is opened, so there is nothing to release.
            if (this.owner.item.isStopped()) {
                return;
            }
            bookmarks = new Bookmarks(this.owner.item, false);
            PdfDocument document = bookmarks.openDocument(1);
            if (document != null && document.getPageCount() >= 1) {
                Context context = AppRoot.getInstance().appContext;
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int pageWidth = (int) document.getWidth(1);
                int pageHeight = (int) document.getHeight(1);
                // Zero or negative page sizes skip all rendering, but the helper is still released
                // below.
                if (pageHeight > 0) {
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
                    // The status bar height is added back to the reported height. For example,
                    // 1080x2280 with a 60px bar gives min(2340, 1080) = 1080.
                    int shortSide = Math.min(metrics.heightPixels + statusBarHeight, metrics.widthPixels);
                    if (pageWidth > 0) {
                        float width = pageWidth;
                        // First pass: the short side divided by the page width, e.g. 1080 / 612 ≈
                        // 1.76.
                        MyLibraryItemDownloader.renderPage(owner, shortSide / width, bookmarks::openDocument);
                        // The second render happens only while the item is still running and the
                        // size class is at least 3.
                        if (!owner.item.isStopped() && DisplayUtils.sizeClass >= 3) {
                            AppSettings settings = AppRoot.getInstance().getUserSettings();
                            String cid = owner.item.getCid();
                            String key = "single_page_mode_cid" + cid;
                            float scale;
                            // A per-item preference, keyed by content id, selects a fit of one
                            // page width to the long side.
                            if (settings.preferences.getBoolean(key, false)) {
                                scale = Math.max(metrics.heightPixels + statusBarHeight, metrics.widthPixels) / width;
                            } else {
                                // Height taken by bars and navigation when they stay visible
                                int reservedHeight = !AppRoot.getInstance().getUserSettings().getSingleTapZoom()
                                        ? ViewBounds.getTopNavigationInset() + statusBarHeight + ViewBounds.getBottomNavigationInset() + DisplayUtils.getBottomBarHeight(context)
                                        : 0;
                                // Otherwise the smaller of two fits is used: usable short side
                                // over page height, and long side over two page widths. For
                                // example, (1600 − 200) / 792 ≈ 1.77 and 2560 / 1224 ≈ 2.09, so
                                // 1.77 wins.
                                scale = Math.min((float) (Math.min(metrics.heightPixels + statusBarHeight, metrics.widthPixels) - reservedHeight) / pageHeight,
                                        (float) Math.max(metrics.heightPixels + statusBarHeight, metrics.widthPixels) / (pageWidth * 2));
                            }
                            MyLibraryItemDownloader.renderPage(owner, scale, bookmarks::openDocument);
                        }
                    }
                }
            }
        } catch (Throwable error) {
            try {
                Timber.e(error);
            } finally {
                if (bookmarks != null) {
                    bookmarks.release();
                }
            }
            return;
        }
        // Normal-path release, reached after rendering or when the document was null, empty or had
        // no usable size.
        bookmarks.release();
    }

    @Override
    public final void run() {
        renderThumbnail();
    }
}
