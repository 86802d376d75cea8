/*
 * Produces bitmaps for one render request. It first tries a previously saved full-page image for
 * the request's scale from the page's cache folder. If none decodes, it emits the page thumbnail
 * from loadPageBitmap and then a fresh full-page render made by renderTile. Before each costly
 * step and each emission it checks isRequestCurrent, recycling bitmaps it no longer needs and
 * stopping early. Every emitted bitmap first passes through applyPageBitmap.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import io.reactivex.FlowableOnSubscribe;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.Locale;

import app.logging.Logger2;

public final class TileFromDiskSubscriber implements FlowableOnSubscribe {
    public final BaseRenderView.PdfPageRenderer renderer;
    public final BaseRenderView.RenderRequest tile;

    public TileFromDiskSubscriber(BaseRenderView.PdfPageRenderer renderer, BaseRenderView.RenderRequest tile) {
        this.renderer = renderer;
        this.tile = tile;
    }

    @Override
    public final void subscribe(io.reactivex.FlowableEmitter subscriber) {
        BaseRenderView.PdfPageRenderer job = renderer;
        BaseRenderView.RenderRequest tileRequest = tile;
        // A request for a page other than the renderer's own page is dropped without emitting or
        // completing.
        if (job.page.pageIndex != tileRequest.page) return;

        BaseRenderView view = job.view;
        File cacheDir = BaseRenderView.pdfCacheDirOf(view);
        int pageNumber = tileRequest.page;
        String pageDirName = String.valueOf(pageNumber);
        File pageDirectory = new File(cacheDir, pageDirName);
        // The name encodes the scale as a whole percentage: scale 1.5 gives page-150 inside the
        // folder named after the page number.
        String cacheFileName = String.format(Locale.US, "page-%.0f",
                Float.valueOf(tileRequest.scale * 100.0f));
        File cacheFile = new File(pageDirectory, cacheFileName);

        // An empty file counts as absent; a null decode or a thrown error falls through to
        // rendering instead of ending the stream.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap cachedBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
                if (cachedBitmap != null) {
                    // The request may have been superseded while decoding, so the decoded bitmap
                    // is freed rather than emitted.
                    if (!job.isRequestCurrent(tileRequest, subscriber)) {
                        cachedBitmap.recycle();
                        return;
                    }
                    // A cache hit is final: no thumbnail or fresh render follows.
                    subscriber.onNext(job.applyPageBitmap(subscriber, tileRequest, cachedBitmap));
                    subscriber.onComplete();
                    return;
                }
            } catch (Throwable t) {
                Logger2.error(t);
            }
        }

        if (!job.isRequestCurrent(tileRequest, subscriber)) return;

        // A null thumbnail skips only this emission; the full render still proceeds.
        Bitmap pageThumb = job.loadPageBitmap(pageNumber);
        if (!job.isRequestCurrent(tileRequest, subscriber)) {
            if (pageThumb != null) pageThumb.recycle();
            return;
        }

        Rect bounds = tileRequest.rect;
        if (pageThumb != null) {
            // The thumbnail is recycled as soon as applyPageBitmap returns, so that call must not
            // keep this bitmap for later use.
            subscriber.onNext(job.applyPageBitmap(subscriber,
                    new BaseRenderView.RenderRequest(pageNumber, bounds, tileRequest.scale), pageThumb));
            pageThumb.recycle();
        }

        if (!job.isRequestCurrent(tileRequest, subscriber)) return;

        PdfDocument doc = view.controller.getPdfDocument(pageNumber, true);
        // Without a document for the page the stream ends without onComplete.
        if (doc == null) return;

        // Full page size in pixels, e.g. a 600×800 page at scale 2 needs a 1200×1600 bitmap.
        int pageWidth = (int)(doc.getWidth(pageNumber) * tileRequest.scale);
        int pageHeight = (int)(doc.getHeight(pageNumber) * tileRequest.scale);
        BaseRenderView.RenderRequest fullTileRequest = new BaseRenderView.RenderRequest(pageNumber, bounds, tileRequest.scale);

        try {
            Bitmap fullBitmap = null;
            // A zero or negative size leaves fullBitmap null, so nothing is rendered but the
            // stream still completes.
            if (pageWidth > 0 && pageHeight > 0) {
                fullBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            }
            if (subscriber.isCancelled() || fullBitmap == null) {
                if (fullBitmap != null) fullBitmap.recycle();
            } else if (job.renderTile(subscriber, fullTileRequest, fullBitmap, cacheFile)) {
                if (job.isRequestCurrent(fullTileRequest, subscriber)) {
                    subscriber.onNext(job.applyPageBitmap(subscriber, fullTileRequest, fullBitmap));
                } else {
                    fullBitmap.recycle();
                }
            }
        } catch (Throwable t) {
            // Errors here, including an OutOfMemoryError from createBitmap, are logged and the
            // stream still completes.
            Logger2.error(t);
        }

        // A cancelled subscriber gets no onComplete.
        if (subscriber.isCancelled()) return;
        subscriber.onComplete();
    }
}
