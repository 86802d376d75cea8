/*
 * Loads one page's thumbnail bitmap as an RxJava Single source and emits a CachedImage unless the
 * subscriber has disposed. It first decodes an existing non-empty thumbnail file directly. If that
 * fails, it falls back to BitmapDecoder reading through the controller's zip file. As a last
 * resort it draws a white placeholder sized to the page's aspect ratio. Disposal is rechecked
 * before each stage. A result with a bitmap is stored in the controller's imageCache under that
 * cache's lock, and showTint is set from where the bitmap came from.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import app.article2.Page;
import app.article2.PageRect;
import app.bookmarks.Bookmarks;
import app.imageloader.BitmapDecoder;
import app.logging.Logger2;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import java.io.File;

public final class ThumbnailLoader implements SingleOnSubscribe<PageSliderController.CachedImage> {
    public final int pageSize;
    public final Page page;
    public final PageSliderController pageSlider;

    public ThumbnailLoader(PageSliderController pageSliderController, Page page, int pageSize) {
        this.pageSlider = pageSliderController;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public final void subscribe(final SingleEmitter<PageSliderController.CachedImage> emitter) {
        PageSliderController.CachedImage cachedImage = new PageSliderController.CachedImage();
        cachedImage.page = page;
        try {
            BitmapDecoder.DecodeParams decodeParams = new BitmapDecoder.DecodeParams();
            decodeParams.fromZip = true;
            // When the zip file's name matches the document's small-pages folder name,
            // inSampleSize is set to 0. BitmapFactory treats any value below 1 as 1, meaning no
            // subsampling.
            if (pageSlider.zipFile != null && pageSlider.document.getSmallPagesFolder().getName().equals(new File(pageSlider.zipFile.getName()).getName())) {
                decodeParams.options.inSampleSize = 0;
            }
            if (!emitter.isDisposed()) {
                // Thumbnail path for this size. When this file is missing or empty, the path
                // obtained with the false flag is passed to BitmapDecoder instead.
                File pageFile = pageSlider.document.getPageFile(page.pageIndex, pageSize, "thumbnail", true);
                if (!emitter.isDisposed()) {
                    Bitmap bitmap = null;
                    boolean thumbnailFound = false;
                    boolean showTint = true;
                    // An existing non-empty file sets thumbnailFound, which later turns the tint
                    // off. A decode error here is only logged, and the zip fallback then runs on
                    // the same file.
                    if (pageFile.exists() && pageFile.length() > 0) {
                        thumbnailFound = true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        try {
                            bitmap = BitmapFactory.decodeFile(pageFile.getAbsolutePath(), options);
                        } catch (Throwable error) {
                            Logger2.log(error);
                        }
                    } else {
                        pageFile = pageSlider.document.getPageFile(page.pageIndex, pageSize, "thumbnail", false);
                    }
                    if (!emitter.isDisposed()) {
                        if (bitmap == null) {
                            // Reached when no usable file existed or the direct decode returned
                            // null.
                            bitmap = BitmapDecoder.decodeBitmap(pageFile, pageSlider.document, page.pageIndex, pageSlider.zipFile, 0, pageSize, decodeParams);
                        }
                        if (!emitter.isDisposed()) {
                            if (bitmap == null) {
                                PageRect pageRect = page.rect;
                                // Width keeps the page aspect ratio at height pageSize, e.g. a
                                // 600x800 page at 200 gives 150x200.
                                bitmap = Bitmap.createBitmap((int) (pageRect.width * pageSize * 1.0F / pageRect.height), pageSize, Bitmap.Config.RGB_565);
                                // The placeholder is filled white and flagged, which forces
                                // showTint on below.
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                cachedImage.placeholder = true;
                            }
                            if (!emitter.isDisposed()) {
                                Bookmarks bookmarks = pageSlider.pageFilter;
                                cachedImage.bitmap = bitmap;
                                // Resulting tint: always on for a placeholder. Otherwise it is on
                                // only when the bitmap came from the zip fallback, pageFilter is
                                // present, and pageFilter has no PDF for the page. A thumbnail
                                // file, a missing pageFilter or an available PDF each turn it off.
                                if (thumbnailFound || bookmarks == null) {
                                    showTint = false;
                                }
                                cachedImage.showTint = showTint;
                                cachedImage.showTint = showTint || cachedImage.placeholder;
                                if (!(bookmarks == null || cachedImage.placeholder || !bookmarks.hasPdf(page.pageIndex))) {
                                    cachedImage.showTint = false;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // Errors are logged, not signalled. The finally block still emits the CachedImage,
            // which may have a null bitmap.
            Logger2.log(error);
        } finally {
            if (!emitter.isDisposed()) {
                if (cachedImage.bitmap != null) {
                    // Only results with a bitmap are cached, keyed by Page. The cache is shared
                    // through the controller, so it is written under its own lock.
                    synchronized (pageSlider.imageCache) {
                        pageSlider.imageCache.put(page, cachedImage);
                    }
                }
                emitter.onSuccess(cachedImage);
            }
        }
    }
}
