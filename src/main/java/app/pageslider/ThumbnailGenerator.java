/*
 * Produces the thumbnail file for one page as an RxJava Single source. It emits the page itself
 * unless the subscriber has disposed, even after an error. When the looked-up thumbnail file is
 * empty and the page has a PDF, it renders the file from the PDF document through BitmapDecoder,
 * retrying once after a pause. When the file ends up non-empty, the page index is recorded in the
 * controller's requestedPages under that collection's lock.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.article2.Page;
import app.bookmarks.Bookmarks;
import app.imageloader.BitmapDecoder;
import app.library.LibraryItem;
import app.logging.Logger2;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import ep.odyssey.PdfDocument;

import java.io.File;

public final class ThumbnailGenerator implements SingleOnSubscribe<Page> {
    public final Page page;
    public final Bookmarks pdfSource;
    public final PageSliderController pageSlider;

    public ThumbnailGenerator(PageSliderController pageSliderController, Page page, Bookmarks bookmarks) {
        this.pageSlider = pageSliderController;
        this.page = page;
        this.pdfSource = bookmarks;
    }

    @Override
    public final void subscribe(SingleEmitter<Page> emitter) {
        File file = null;
        try {
            // Thumbnail path at the controller's imageHeight. A later call with false instead of
            // true names a second path for the same page.
            file = this.page.issueLayout.getIssue().getPageFile(this.page.pageIndex, this.pageSlider.imageHeight, "thumbnail", true);
            // Rendering happens only when the file is empty (File.length() is also 0 for a missing
            // file) and the subscriber is still present.
            if (!emitter.isDisposed() && file.length() == 0) {
                LibraryItem libraryItem = this.page.issueLayout.getIssue();
                if (this.pdfSource.hasPdf(this.page.pageIndex)) {
                    PdfDocument pdfDocument = this.pdfSource.getPdfDocument(this.page.pageIndex);
                    if (pdfDocument != null) {
                        BitmapDecoder.DecodeParams decodeParams = new BitmapDecoder.DecodeParams();
                        decodeParams.fromPdf = true;
                        decodeParams.document = pdfDocument;
                        decodeParams.options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel and has no alpha.
                        decodeParams.options.inPreferredConfig = Bitmap.Config.RGB_565;
                        if (!emitter.isDisposed()) {
                            // Renders into file; success is judged only by the file's length
                            // afterwards.
                            BitmapDecoder.decodeBitmap(file, libraryItem, this.page.pageIndex, null, 0, this.pageSlider.imageHeight, decodeParams);
                            if (file.length() == 0) {
                                // Wait about three seconds, then try once more.
                                try {
                                    // Waits as 3000 one-millisecond sleeps instead of one long
                                    // sleep, so disposal is noticed within about a millisecond. An
                                    // interruption is logged and skips the retry, and the outer
                                    // finally still runs.
                                    for (long j = 3000; j > 0 && !emitter.isDisposed(); j--) {
                                        Thread.sleep(1);
                                    }
                                } catch (Throwable error) {
                                    Logger2.log(error);
                                    return;
                                }
                                if (emitter.isDisposed()) {
                                    return;
                                }
                                BitmapDecoder.decodeBitmap(file, libraryItem, this.page.pageIndex, null, 0, this.pageSlider.imageHeight, decodeParams);
                            }
                            if (file.length() > 0) {
                                // After a successful render, the file at the second path is
                                // deleted if it exists.
                                File pageFile = libraryItem.getPageFile(this.page.pageIndex, this.pageSlider.imageHeight, "thumbnail", false);
                                if (pageFile.exists()) {
                                    pageFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // Errors are logged and swallowed, so this Single never signals onError; subscribers
            // receive the page either way.
            Logger2.log(error);
        } finally {
            if (!emitter.isDisposed()) {
                if (file != null && file.length() > 0) {
                    // requestedPages is shared through the controller, so it is updated under its
                    // own lock. A page is recorded only if its file ended up non-empty.
                    synchronized (this.pageSlider.requestedPages) {
                        this.pageSlider.requestedPages.add(this.page.pageIndex);
                    }
                }
                emitter.onSuccess(this.page);
            }
        }
    }
}
